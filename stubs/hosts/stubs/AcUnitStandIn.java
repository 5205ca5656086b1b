// Stand-in for the AC unit (a device): its HTTP protocol on 127.0.0.1:15914 and its mDNS answer.
package stubs;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import in.co.pelbevik.smartthinglib.util.CryptoAES;
import in.co.pelbevik.smartthinglib.util.CryptoCRC;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * One AC unit. Its frames are ThingOnboarding's (Base64 of iv | AES ciphertext | CRC16, with the
 * key the app hands over in /onboard), built with the library's own CryptoAES and CryptoCRC.
 * It keeps the AC's state ("port1") and applies the commands POSTed to /acstatus; it takes the
 * Wi-Fi settings and authcode of /userdata, joins the network when it is one it sees, and reports
 * the authcode to the cloud. Its access point is named apName(); on the local network it answers
 * the app's mDNS discovery (announce) with host 127.0.0.1, port 15914 and the "apn" TXT attribute.
 * Once it has joined the home network with its authcode it is connected to the cloud: it is the
 * device behind its shadow in the IoT stand-in.
 */
public class AcUnitStandIn {

    public static final int PORT = 15914;
    public static final String NAME = "DAIKIN";
    public static final String MAC = "A1B2C3D4E5F6";
    public static final String THING_ID = "AC" + MAC;
    public static final String MODEL = "FTKM35";

    /** The Wi-Fi networks the unit sees (its own access point among them). */
    public final List<String> networks = new CopyOnWriteArrayList<>(Arrays.asList("HomeWifi", "Neighbour", apName()));
    /** The passwords of the networks it sees; it joins one only with the right password. */
    public final java.util.Map<String, String> passwords = new java.util.concurrent.ConcurrentHashMap<>(
            java.util.Collections.singletonMap("HomeWifi", "HomeWifi-pass"));
    /** The AC state; commands are merged into port1. */
    public volatile JsonObject state = new JsonParser().parse("{\"port1\":{\"power\":0,\"mode\":3,\"temperature\":24,"
            + "\"fan\":17,\"h_swing\":0,\"v_swing\":0,\"coanda\":0,\"econo\":0,\"out_quite\":0,\"good_sleep\":0,"
            + "\"powerchill\":0,\"streamer\":0,\"on_timer_set\":0,\"off_timer_set\":0,\"on_timer_value\":0,"
            + "\"off_timer_value\":0,\"sensors\":{\"room_temp\":27,\"out_temp\":33},\"fw_ver\":\"1.0.3\"}}").getAsJsonObject();
    public volatile String username, staSsid, staPass, apPassword, authcode;
    public volatile boolean onboarded;
    /** The loopback address the unit answers on (127.0.0.1 unless taken). */
    public static volatile String address;
    private volatile byte[] key, handshake;
    private final CloudApiStandIn cloud;
    private final SecureRandom random = new SecureRandom();

    AcUnitStandIn(CloudApiStandIn cloud) throws IOException {
        this.cloud = cloud;
        HttpServer server = null;
        // 127.0.0.1, or the next loopback address when another run on this machine holds the port
        for (int i = 1; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0." + i), PORT), 0);
                address = "127.0.0." + i;
            } catch (java.net.BindException e) {
                if (i == 9) throw e;
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The unit's access point: the apn name followed by the MAC's first three bytes reversed. */
    public static String apName() {
        return NAME + MAC.substring(4, 6) + MAC.substring(2, 4) + MAC.substring(0, 2);
    }

    /** The phone joins the unit's access point (what the user does before adding an AC). */
    public static void joinAccessPoint(Context context) {
        joinNetwork(context, apName());
    }

    /** The phone joins another Wi-Fi network, e.g. the home network the unit was given. */
    public static void joinNetwork(Context context, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ((ShadowWifiInfo) Shadow.extract(info)).setSSID(ssid);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ((ShadowWifiManager) Shadow.extract(wifi)).setConnectionInfo(info);
    }

    /** Answers the app's running _iota._tcp discovery: found, then resolved to 127.0.0.1:15914. */
    public void announce(Context context) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(NAME + "-" + MAC);
        info.setServiceType("_iota._tcp.");
        ShadowNsdManager nsd = Shadow.extract(context.getSystemService(Context.NSD_SERVICE));
        for (NsdManager.DiscoveryListener l : nsd.getDiscoveryListeners("_iota._tcp")) l.onServiceFound(info);
        info.setHost(InetAddress.getByName(address));
        info.setPort(PORT);
        info.setAttribute("apn", NAME + ":" + MAC);
        // Android drops a resolve listener once it has answered, before it calls it
        java.lang.reflect.Method drop = ShadowNsdManager.class.getDeclaredMethod("removeResolveListener", NsdManager.ResolveListener.class);
        drop.setAccessible(true);
        for (NsdManager.ResolveListener l : nsd.getResolveListeners(info)) {
            drop.invoke(nsd, l);
            l.onServiceResolved(info);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = CloudApiStandIn.readAll(ex);
        String reply = null;
        int status = 200;
        try {
            switch (ex.getRequestURI().getPath()) {
                case "/onboard": reply = onboard(Base64.getMimeDecoder().decode(body)); break;
                case "/start_scan": break;
                case "/get_scan": reply = frame(scan(), true); break;
                case "/userdata": userdata(open(body)); break;
                case "/status": reply = frame(status(), true); break;
                case "/acstatus":
                    if ("POST".equals(ex.getRequestMethod())) command(open(body));
                    reply = frame(state.toString(), false);
                    break;
                case "/done": done(open(body)); break;
                case "/reset": reset(open(body)); break;
                default: status = 404;
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** ENC(h4) | iv | key | crc: keeps key and handshake, answers iv | L | ENC(h4 + {thing_id, model}) | crc. */
    private synchronized String onboard(byte[] in) throws Exception {
        checkCrc(in);
        int n = in.length - 34;
        byte[] iv = Arrays.copyOfRange(in, n, n + 16);
        key = Arrays.copyOfRange(in, n + 16, n + 32);
        handshake = Arrays.copyOf(new CryptoAES(key, iv).decrypt(Arrays.copyOf(in, n)), 4);
        JsonObject info = new JsonObject();
        info.addProperty("thing_id", THING_ID);
        info.addProperty("model", MODEL);
        byte[] json = info.toString().getBytes(StandardCharsets.UTF_8);
        byte[] plain = Arrays.copyOf(handshake, 4 + json.length);
        System.arraycopy(json, 0, plain, 4, json.length);
        return frame(plain, true);
    }

    private String scan() {
        JsonArray scan = new JsonArray();
        for (String ssid : networks) scan.add(ssid);
        JsonObject o = new JsonObject();
        o.add("scan", scan);
        return o.toString();
    }

    private String status() {
        boolean sta = joined();
        JsonObject s = new JsonObject();
        s.addProperty("sta", sta ? 1 : 0);
        s.addProperty("cloud", sta ? 1 : 0);
        s.addProperty("auth", sta && authcode != null && username != null ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("status", s);
        return o.toString();
    }

    private synchronized void userdata(String text) {
        JsonObject data = new JsonParser().parse(text).getAsJsonObject();
        if (data.has("username")) username = data.get("username").getAsString();
        if (data.has("ap_pass")) apPassword = data.get("ap_pass").getAsString();
        if (data.has("sta_ssid")) {
            staSsid = data.get("sta_ssid").getAsString();
            staPass = data.has("sta_pass") ? data.get("sta_pass").getAsString() : null;
            authcode = data.has("authcode") ? data.get("authcode").getAsString() : null;
            if (connected()) cloud.registerDevice(THING_ID, authcode, state.getAsJsonObject("port1").get("fw_ver").getAsString());
        }
    }

    private boolean joined() {
        return staSsid != null && networks.contains(staSsid) && java.util.Objects.equals(passwords.get(staSsid), staPass);
    }

    /** Connected to the cloud (its device shadow) once it is on the home network with its authcode. */
    boolean connected() {
        return joined() && authcode != null;
    }

    /** What it reports to its shadow: {"connected":1,"port1":{...}} while connected, else {"connected":0}. */
    synchronized String reported() {
        boolean connected = connected();
        JsonObject o = connected ? state.deepCopy() : new JsonObject();
        o.addProperty("connected", connected ? 1 : 0);
        return o.toString();
    }

    synchronized void command(String text) {
        JsonObject port1 = state.getAsJsonObject("port1").deepCopy();
        for (java.util.Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject()
                .getAsJsonObject("port1").entrySet()) {
            if (!port1.has(e.getKey())) throw new IllegalArgumentException("unknown setting " + e.getKey());
            port1.add(e.getKey(), e.getValue());
            // econo and powerchill exclude each other: the unit turns one off as the other comes on
            String other = "econo".equals(e.getKey()) ? "powerchill" : "powerchill".equals(e.getKey()) ? "econo" : null;
            if (other != null && e.getValue().getAsInt() == 1) port1.addProperty(other, 0);
        }
        JsonObject next = new JsonObject();
        next.add("port1", port1);
        state = next;
    }

    private synchronized void done(String text) {
        if (!THING_ID.equals(text)) throw new IllegalArgumentException("not this unit");
        onboarded = true;
    }

    private synchronized void reset(String text) {
        if (!(username + ":" + THING_ID).equals(text)) throw new IllegalArgumentException("not this unit's user");
        username = staSsid = staPass = apPassword = authcode = null;
        onboarded = false;
    }

    /** The text of iv | ENC([handshake] + text + "BZ") | crc (padding after the terminator dropped). */
    private String open(byte[] body) throws Exception {
        byte[] in = Base64.getMimeDecoder().decode(body);
        checkCrc(in);
        if (key == null) throw new IllegalStateException("not onboarded");
        byte[] plain = new CryptoAES(key, Arrays.copyOf(in, 16)).decrypt(Arrays.copyOfRange(in, 16, in.length - 2));
        int end = new String(plain, StandardCharsets.ISO_8859_1).lastIndexOf("BZ");
        if (end < 0) throw new IllegalArgumentException("no terminator");
        // a leading handshake (from /onboard) is dropped
        int start = end >= 4 && Arrays.equals(Arrays.copyOf(plain, 4), handshake) ? 4 : 0;
        return new String(plain, start, end - start, StandardCharsets.UTF_8);
    }

    private String frame(String text, boolean lengthByte) throws Exception {
        return frame(text.getBytes(StandardCharsets.UTF_8), lengthByte);
    }

    /** iv | L | ENC(plain) | crc, Base64; L is one byte, which the app reads except on /acstatus. */
    private String frame(byte[] plain, boolean lengthByte) throws Exception {
        if (key == null) throw new IllegalStateException("not onboarded");
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        byte[] ct = new CryptoAES(key, iv).encrypt(plain);
        if (lengthByte && ct.length > 255) throw new IllegalStateException("reply too long for its length byte");
        byte[] out = new byte[ct.length + 19];
        System.arraycopy(iv, 0, out, 0, 16);
        out[16] = (byte) ct.length;
        System.arraycopy(ct, 0, out, 17, ct.length);
        int crc = CryptoCRC.calculateCRC(0, out, out.length - 2);
        out[out.length - 2] = (byte) (crc & 0xff);
        out[out.length - 1] = (byte) ((crc >> 8) & 0xff);
        return Base64.getEncoder().encodeToString(out);
    }

    private static void checkCrc(byte[] in) {
        int crc = CryptoCRC.calculateCRC(0, in, in.length - 2);
        if ((crc & 0xffff) != ((in[in.length - 2] & 0xff) | (in[in.length - 1] & 0xff) << 8)) {
            throw new IllegalArgumentException("bad CRC");
        }
    }
}
