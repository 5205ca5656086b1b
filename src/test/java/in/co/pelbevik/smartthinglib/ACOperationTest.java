package in.co.pelbevik.smartthinglib;

import android.app.Application;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;
import in.co.pelbevik.smartthinglib.util.CryptoAES;
import in.co.pelbevik.smartthinglib.util.CryptoCRC;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Commands to the unit: its frames both ways on a small /acstatus responder on 127.0.0.1, and
 * ACOperation's route and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACOperationTest {

    private static final String AES_KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";

    private final List<Message> events = new ArrayList<>();
    private HttpServer unit;
    private String unitState = new AirConditioner().getStatus();
    private boolean corruptReply;
    private Thing thing;

    @Before
    public void setUp() throws Exception {
        for (Class<?> singleton : Arrays.asList(StorageHandler.class, ThingManagement.class, ACOperation.class)) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            if (EventBus.getDefault().isRegistered(instance.get(null))) EventBus.getDefault().unregister(instance.get(null));
            instance.set(null, null);
        }
        StorageHandler.init(RuntimeEnvironment.getApplication(), "service-name");
        ThingManagement.init(RuntimeEnvironment.getApplication(), EventBus.getDefault());
        thing = new Thing();
        thing.setThing_id("t1");
        thing.setThing_apn("DAIKIN123456");
        thing.setThing_secret_key(AES_KEY);
        thing.setStatus_data(unitState);
        StorageHandler.getInstance().addThing(thing);
        EventBus.getDefault().register(this);

        unit = HttpServer.create(new InetSocketAddress("127.0.0.1", 15914), 0);
        unit.createContext("/acstatus", exchange -> {
            byte[] reply;
            try {
                String command = new String(openFrame(Okio.buffer(Okio.source(exchange.getRequestBody())).readByteArray()));
                assertTrue(command.endsWith("BZ"));
                JSONObject state = new JSONObject(unitState);
                JSONObject change = new JSONObject(command.substring(0, command.length() - 2)).getJSONObject("port1");
                for (Iterator<String> keys = change.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    state.getJSONObject("port1").put(key, change.get(key));
                }
                unitState = state.toString();
                reply = frame(unitState.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                reply = new byte[0];
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        unit.start();
    }

    @After
    public void tearDown() {
        unit.stop(0);
        ACOperation.getInstance().unregister();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(Message message) {
        synchronized (events) {
            events.add(message);
        }
    }

    /** The unit's reply: iv | length | AES(json) | CRC-16, low byte first, all Base64. */
    private byte[] frame(byte[] json) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] cipher = new CryptoAES(Base64.decode(AES_KEY, Base64.DEFAULT), iv).encrypt(json);
        byte[] frame = new byte[cipher.length + 19];
        System.arraycopy(iv, 0, frame, 0, 16);
        frame[16] = (byte) cipher.length;
        System.arraycopy(cipher, 0, frame, 17, cipher.length);
        int crc = CryptoCRC.caluCRC(0, frame, frame.length - 2) + (corruptReply ? 1 : 0);
        frame[frame.length - 2] = (byte) (crc & 0xff);
        frame[frame.length - 1] = (byte) ((crc >> 8) & 0xff);
        return Base64.encode(frame, Base64.DEFAULT);
    }

    /** The app's command: iv | AES(json + "BZ") | CRC-16; the CRC must match. */
    private byte[] openFrame(byte[] body) throws Exception {
        byte[] frame = Base64.decode(body, Base64.DEFAULT);
        int crc = frame[frame.length - 2] & 0xff | (frame[frame.length - 1] & 0xff) << 8;
        assertEquals(CryptoCRC.caluCRC(0, frame, frame.length - 2), crc);
        byte[] cipher = Arrays.copyOfRange(frame, 16, frame.length - 2);
        byte[] plain = new CryptoAES(Base64.decode(AES_KEY, Base64.DEFAULT), Arrays.copyOf(frame, 16)).decrypt(cipher);
        assertEquals(cipher.length, plain.length);
        return plain;
    }

    private List<EventType> awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (events) {
                if (events.size() >= count) {
                    List<EventType> types = new ArrayList<>();
                    for (Message message : events) types.add(message.getEventType());
                    return types;
                }
            }
            Thread.sleep(50);
        }
        fail("events so far: " + events.size());
        return null;
    }

    @Test
    public void unitFramesRoundTripAndBadCrcIsRefused() throws Exception {
        JSONObject reply = (JSONObject) new ThingOnboarding().sendOperationData("127.0.0.1", AES_KEY, "{\"port1\":{\"temperature\":30}}").blockingGet();
        assertEquals(30, reply.getJSONObject("port1").getInt("temperature"));

        corruptReply = true;
        try {
            new ThingOnboarding().sendOperationData("127.0.0.1", AES_KEY, "{\"port1\":{\"power\":0}}").blockingGet();
            fail("a reply with a wrong CRC was taken");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void commandGoesLocalWhenTheIpIsKnownAndFailsWithoutARoute() throws Exception {
        ACOperation operation = ACOperation.getInstance();
        operation.register();
        operation.register();
        ThingManagement.getInstance().addLocalWifiReachability("DAIKIN123456", "127.0.0.1");

        operation.sendRequest("{\"port1\":{\"fan\":5}}", thing);
        assertEquals(Arrays.asList(EventType.DEVICE_COMMAND_SENDING, EventType.DEVICE_COMMAND_SENT_LOCAL, EventType.DEVICE_UPDATED), awaitEvents(3));
        assertEquals(EventError.EVENT_OK, events.get(1).getEventError());
        assertEquals("t1", events.get(2).getJsonData().getString("thing_id"));
        assertEquals(5, new AirConditioner(StorageHandler.getInstance().getThing("t1").getStatus_data()).getFanSpeed().getValue());

        // No IP and no cloud connection: the command fails, and the permit came back for it.
        ThingManagement.getInstance().removeLocalIP("DAIKIN123456");
        operation.sendRequest("{\"port1\":{\"power\":0}}", thing);
        assertEquals(EventType.DEVICE_COMMAND_SENT_LOCAL, awaitEvents(5).get(4));
        assertEquals(EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR, events.get(4).getEventError());

        // The shadow's result reaches the screens as DEVICE_COMMAND_SENT_CLOUD, while registered.
        EventBus.getDefault().post(new Message(EventType.CLOUD_DEVICE_SHADOW_UPDATED, null, EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR));
        assertEquals(EventType.DEVICE_COMMAND_SENT_CLOUD, awaitEvents(7).get(6));
        assertEquals(EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR, events.get(6).getEventError());
        operation.unregister();
        operation.unregister();
        EventBus.getDefault().post(new Message(EventType.CLOUD_DEVICE_SHADOW_UPDATED, null, EventError.EVENT_OK));
        Thread.sleep(300);
        assertEquals(8, events.size());
    }
}
