package in.co.pelbevik.smartthinglib;

import android.app.Application;


import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Toggle;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import stubs.AcUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Commands to the unit: its frames both ways with the unit's stand-in on 127.0.0.1, and
 * ACOperation's route and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACOperationTest {

    /**
     * Guarded by its own monitor because messages can be posted, and so delivered, from threads
     * other than the test's. Indexes into it follow posting order.
     */
    private final List<Message> events = new ArrayList<>();
    private String key;
    private Thing thing;

    @Before
    public void setUp() throws Exception {
        // An instance left from an earlier test would still be subscribed and would react to the
        // events posted here, doubling what the list collects.
        for (Class<?> singleton : Arrays.asList(StorageHandler.class, ThingManagement.class, ACOperation.class)) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            if (EventBus.getDefault().isRegistered(instance.get(null))) EventBus.getDefault().unregister(instance.get(null));
            instance.set(null, null);
        }
        StorageHandler.init(RuntimeEnvironment.getApplication(), "service-name");
        ThingManagement.init(RuntimeEnvironment.getApplication(), EventBus.getDefault());
        // The unit (its stand-in on 127.0.0.1) takes the key the app makes when onboarding it.
        key = ((JSONObject) new ThingOnboarding().startOnboarding().blockingGet()).getString("key");
        thing = new Thing();
        thing.setThing_id("t1");
        thing.setThing_apn("DAIKIN123456");
        thing.setThing_secret_key(key);
        // The stored thing starts with a default status, which the fan-speed check later reads
        // back after the local reply is applied.
        thing.setStatus_data(new AirConditioner().getStatus());
        StorageHandler.getInstance().addThing(thing);
        // Registering last keeps anything posted during setup out of events, so the counts the
        // tests wait for start at zero.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        ACOperation.getInstance().unregister();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(Message message) {
        synchronized (events) {
            events.add(message);
        }
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, and returns the types of every event
     * collected so far once at least count exist, which can be more than count. On timeout fail
     * throws, so the null return is never reached.
     */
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
    public void unitFramesRoundTripAndAWrongKeyIsRefused() throws Exception {
        JSONObject reply = (JSONObject) new ThingOnboarding().sendOperationData(AcUnitStandIn.address, key, "{\"port1\":{\"temperature\":30}}").blockingGet();
        assertEquals(30, reply.getJSONObject("port1").getInt("temperature"));

        // A frame under another key does not open on the unit, and its refusal reaches the caller.
        try {
            new ThingOnboarding().sendOperationData(AcUnitStandIn.address, "MDEyMzQ1Njc4OWFiY2RlZg==", "{\"port1\":{\"power\":0}}").blockingGet();
            // fail throws AssertionError, which is not a RuntimeException, so it escapes the catch
            // and the test fails.
            fail("a frame under another key was taken");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void commandGoesLocalWhenTheIpIsKnownAndFailsWithoutARoute() throws Exception {
        ACOperation operation = ACOperation.getInstance();
        // Registering twice here, and unregistering twice below, checks that repeats are harmless.
        // A doubled subscription would forward each event twice and break the counts.
        operation.register();
        operation.register();
        ThingManagement.getInstance().addLocalWifiReachability("DAIKIN123456", AcUnitStandIn.address);

        operation.sendRequest("{\"port1\":{\"fan\":5}}", thing);
        assertEquals(Arrays.asList(EventType.DEVICE_COMMAND_SENDING, EventType.DEVICE_COMMAND_SENT_LOCAL, EventType.DEVICE_UPDATED), awaitEvents(3));
        assertEquals(EventError.EVENT_OK, events.get(1).getEventError());
        assertEquals("t1", events.get(2).getJsonData().getString("thing_id"));
        // Reading the fan speed back from storage shows the local reply was written into the
        // stored status.
        assertEquals(5, new AirConditioner(StorageHandler.getInstance().getThing("t1").getStatus_data()).getFanSpeed().getValue());

        // No IP and no cloud connection: the command fails, and the permit came back for it.
        ThingManagement.getInstance().removeLocalIP("DAIKIN123456");
        operation.sendRequest("{\"port1\":{\"power\":0}}", thing);
        // The second command adds a sending event and a failed local send, so index 4 carries the
        // not-reachable error.
        assertEquals(EventType.DEVICE_COMMAND_SENT_LOCAL, awaitEvents(5).get(4));
        assertEquals(EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR, events.get(4).getEventError());

        // The shadow's result reaches the screens as DEVICE_COMMAND_SENT_CLOUD, while registered.
        EventBus.getDefault().post(new Message(EventType.CLOUD_DEVICE_SHADOW_UPDATED, null, EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR));
        // The test also receives its own post as index 5, and index 6 is ACOperation's forwarded
        // message, which keeps the posted error.
        assertEquals(EventType.DEVICE_COMMAND_SENT_CLOUD, awaitEvents(7).get(6));
        assertEquals(EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR, events.get(6).getEventError());
        operation.unregister();
        operation.unregister();
        // Once unregistered, only the test's own post arrives, so the count goes from 7 to 8, not
        // 9. The sleep gives a forwarded event time to show up if one were still sent.
        EventBus.getDefault().post(new Message(EventType.CLOUD_DEVICE_SHADOW_UPDATED, null, EventError.EVENT_OK));
        Thread.sleep(300);
        assertEquals(8, events.size());
    }

    @Test
    public void reportedStatesAreReadInFanModeWithoutQuietOrSleepAndForAThingNoLongerStored() throws Exception {
        JSONObject fan = new JSONObject(new AirConditioner().getStatus());
        // Mode 6 with powerchill on and no out_quite or good_sleep keys must still be accepted,
        // and powerchill read as ON.
        fan.getJSONObject("port1").put("mode", 6).put("powerchill", 1).remove("out_quite");
        fan.getJSONObject("port1").remove("good_sleep");
        AirConditioner ac = new AirConditioner();
        assertTrue(ac.updateStatus(fan.toString()));
        assertEquals(Toggle.ON, ac.getPowerchill());

        // the cloud reports an AC this phone has just deleted: the screens are still told
        JSONObject reported = new JSONObject(new AirConditioner().getStatus()).put("connected", 1);
        // The test's own post is one event, so two are awaited. DEVICE_UPDATED must be among them
        // although thingid "gone" was never stored.
        EventBus.getDefault().post(new Message(EventType.CLOUD_DATA_RECEIVED,
                new JSONObject().put("thingid", "gone").put("state", new JSONObject().put("reported", reported)), EventError.EVENT_OK));
        assertTrue(awaitEvents(2).contains(EventType.DEVICE_UPDATED));
    }
}
