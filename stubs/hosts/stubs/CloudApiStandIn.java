// Stand-in for the maker's cloud REST API, policy API and diagnostics endpoint (its servers).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the maker's cloud REST API, its policy API and its diagnostics endpoint (one
 * loopback HTTP server: /api, /policy, /diagnostics). Keeps each user's things (with their
 * epochs and subscriptions), errors and policies, and the authcodes devices have registered.
 */
public class CloudApiStandIn {

    /** One user's data, keyed by the user_name the app sends (the Cognito sub). */
    public static class Account {
        public final Map<String, JsonObject> things = new LinkedHashMap<>();
        public final List<JsonObject> errors = new ArrayList<>();
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** thing id -> authcode and firmware version the device reported */
    private final Map<String, String[]> devices = new ConcurrentHashMap<>();
    /** thing id -> cognito identity whose policy lets it reach the thing */
    public final Map<String, String> policies = new ConcurrentHashMap<>();
    /** "DAIKIN:<code>" -> text, for GET_THING_ERROR_TRANSLATION */
    public final Map<String, String> translations = new ConcurrentHashMap<>();
    /** While set, the cloud can't be reached: each connection is dropped unanswered. */
    public volatile boolean offline;
    private final HttpServer server;
    private long errorTrx = 1000;

    CloudApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized Account account(String user) {
        return accounts.computeIfAbsent(user, u -> new Account());
    }

    /** The things the cloud holds for a user, by thing id. */
    public Map<String, JsonObject> things(String user) {
        return account(user).things;
    }

    /** A device reports an error; GET_THING_INFO hands it to the app until it is cleared. */
    public synchronized void addError(String user, String thingId, String code, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("thing_id", thingId);
        e.addProperty("error_trx_id", ++errorTrx);
        e.addProperty("error_code", code);
        e.addProperty("error_desc", description);
        e.addProperty("manufacturer_error_code", code);
        account(user).errors.add(e);
        translations.put("DAIKIN:" + code, description);
    }

    /** Called by a device that got an authcode from the app and reached the cloud. */
    void registerDevice(String thingId, String authcode, String firmware) {
        devices.put(thingId, new String[] {authcode, firmware});
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        JsonObject out;
        int http = 200;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                out = status(0);
            } else {
                JsonObject in = new JsonParser().parse(new String(readAll(ex), StandardCharsets.UTF_8)).getAsJsonObject();
                String user = str(in, "user_name");
                if (user == null || str(in, "access_token") == null || !user.equals(subOf(ex.getRequestHeaders().getFirst("Authorization")))) {
                    http = 401;
                    out = status(1);
                } else if (ex.getRequestURI().getPath().startsWith("/diagnostics")) {
                    out = diagnostics(user, in);
                } else {
                    out = request(user, in);
                }
            }
        } catch (RuntimeException e) {
            http = 400;
            out = status(1);
            out.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JsonObject request(String user, JsonObject in) {
        Account account = account(user);
        JsonObject req = in.has("json_request") ? in.getAsJsonObject("json_request") : new JsonObject();
        String thingId = str(in, "thing_id");
        switch (String.valueOf(str(in, "request_type"))) {
            case "GET_THING_INFO": {
                JsonArray things = new JsonArray();
                for (JsonObject t : account.things.values()) things.add(t);
                JsonArray errors = new JsonArray();
                for (JsonObject e : account.errors) errors.add(e);
                JsonObject response = new JsonObject();
                response.add("things", things);
                response.add("error_data", errors.size() == 0 ? null : errors);
                JsonObject out = status(0);
                out.add("json_response", response);
                return out;
            }
            case "ADD_THING":
            case "UPDATE_THING": {
                JsonObject thing = account.things.get(thingId);
                boolean add = "ADD_THING".equals(str(in, "request_type"));
                if (thingId == null || (!add && thing == null)) return status(1);
                if (thing == null) {
                    thing = new JsonObject();
                    thing.addProperty("thing_id", thingId);
                    thing.addProperty("manufacturer", "DAIKIN");
                    thing.addProperty("model_version", "1");
                    thing.addProperty("appliance_type", "AC");
                    JsonObject subscription = new JsonObject();
                    subscription.addProperty("status", "Active");
                    subscription.addProperty("expiry_date", new SimpleDateFormat("yyyy-MM-dd")
                            .format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
                    thing.add("cloud_subscription", subscription);
                }
                thing.addProperty("model_name", str(req, "thing_model_no"));
                thing.addProperty("model_desc", str(req, "thing_model_no"));
                thing.add("latitude", in.get("latitude"));
                thing.add("longitude", in.get("longitude"));
                thing.addProperty("is_device_authorized", policies.containsKey(thingId) ? 1 : 0);
                thing.add("thing_metadata", req);
                account.things.put(thingId, thing);
                return status(0);
            }
            case "DELETE_THING":
                account.things.remove(thingId);
                account.errors.removeIf(e -> thingId.equals(str(e, "thing_id")));
                return status(0);
            case "DELETE_USER_ACCOUNT":
                accounts.remove(user);
                return status(0);
            case "GET_THING_ERROR_TRANSLATION": {
                String text = translations.get(str(req, "manufacturer_error_code"));
                JsonObject out = status(text == null ? 1 : 0);
                if (text != null) out.addProperty("error_desc", text);
                return out;
            }
            case "ADD_POLICY": {
                String code = str(req, "authcode");
                if (code == null || !devices.containsKey(thingId) || !code.equals(devices.get(thingId)[0]) || str(req, "cognito_id").isEmpty()) return status(1);
                policies.put(thingId, str(req, "cognito_id"));
                JsonObject thing = account.things.get(thingId);
                if (thing != null) thing.addProperty("is_device_authorized", 1);
                return status(0);
            }
            case "DELETE_POLICY":
                policies.remove(thingId);
                return status(0);
            default:
                return status(1);
        }
    }

    private synchronized JsonObject diagnostics(String user, JsonObject in) {
        String thingId = str(in, "thing_id");
        JsonObject thing = account(user).things.get(thingId);
        JsonObject out = new JsonObject();
        if (thing == null) {
            out.addProperty("statusCode", 1);
            return out;
        }
        boolean cloud = policies.containsKey(thingId);
        JsonObject data = new JsonObject();
        data.addProperty("thing_id", thingId);
        data.addProperty("device_access_mode", cloud ? "Cloud" : "Local");
        data.addProperty("firmware_version", devices.containsKey(thingId) ? devices.get(thingId)[1] : "");
        JsonArray results = new JsonArray();
        JsonArray texts = new JsonArray();
        JsonObject lastError = null;
        for (JsonObject e : account(user).errors) if (thingId.equals(str(e, "thing_id"))) lastError = e;
        results.add(result(cloud ? "OK" : "NG", "Cloud"));
        results.add(result(lastError == null ? "OK" : "NG", "Errors"));
        texts.add(lastError == null ? "No errors" : str(lastError, "error_desc"));
        data.add("device_error_data", lastError);
        data.add("diagnosis_results", results);
        data.add("status_texts", texts);
        out.addProperty("statusCode", 200);
        out.addProperty("body", "share_diagnostic_data=" + str(in, "share_diagnostic_data"));
        out.add("data", data);
        return out;
    }

    private static JsonObject result(String status, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("label", label);
        return o;
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** "sub" of the id token in the Authorization header, or null. */
    private static String subOf(String jwt) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
            return str(new JsonParser().parse(payload).getAsJsonObject(), "sub");
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
