package in.co.pelbevik.smartthinglib;

import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;
import in.co.pelbevik.smartthinglib.util.Logger;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Sends commands to an AC one at a time: to the unit on the local network when its IP is known,
 * else through the cloud shadow when DeviceCommHandler is connected. Like ThingOnboarding, which
 * is also made without init, it posts on EventBus.getDefault().
 */
public class ACOperation {
    private static final String TAG = ACOperation.class.getSimpleName();

    private static ACOperation instance;

    private final EventBus eventBus = EventBus.getDefault();
    private final Semaphore semaphore = new Semaphore(1);

    public static synchronized ACOperation getInstance() {
        if (instance == null) {
            instance = new ACOperation();
        }
        return instance;
    }

    /**
     * Called on every resume of the home screens, so a second call does nothing.
     */
    public void register() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public void unregister() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Frees the permit of a pending command; never raises it above one.
     */
    public synchronized void releaseSemaphore() {
        if (semaphore.availablePermits() == 0) {
            semaphore.release();
        }
    }

    /**
     * json is a partial state such as {"port1":{"fan":5}}. Called on the main thread; the command
     * waits for the one before it on a background thread.
     */
    public void sendRequest(String json, Thing thing) {
        eventBus.post(new Message(EventType.DEVICE_COMMAND_SENDING, null, EventError.EVENT_OK));
        Schedulers.io().scheduleDirect(() -> {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                return;
            }
            String ip = ThingManagement.getInstance().getLocalIP(thing.getThing_apn());
            DeviceCommHandler cloud = DeviceCommHandler.getInstance();
            if (ip != null) {
                sendLocal(ip, json, thing);
            } else if (cloud != null && cloud.isConnected()) {
                // The permit is freed when CLOUD_DEVICE_SHADOW_UPDATED arrives.
                cloud.updateShadow(thing.getThing_id(), "{\"state\":{\"desired\":" + json + "}}");
            } else {
                eventBus.post(new Message(EventType.DEVICE_COMMAND_SENT_LOCAL, null, EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR));
                releaseSemaphore();
            }
        });
    }

    /**
     * The unit answers with its whole status, which is merged into the stored thing.
     */
    private void sendLocal(String ip, String json, Thing thing) {
        try {
            JSONObject reply = (JSONObject) new ThingOnboarding().sendOperationData(ip, thing.getThing_secret_key(), json).blockingGet();
            Thing stored = StorageHandler.getInstance().getThing(thing.getThing_id());
            AirConditioner ac = new AirConditioner(stored.getStatus_data());
            ac.updateStatus(reply.toString());
            stored.setStatus_data(ac.getStatus());
            StorageHandler.getInstance().updateThing(stored);
            eventBus.post(new Message(EventType.DEVICE_COMMAND_SENT_LOCAL, null, EventError.EVENT_OK));
            eventBus.post(new Message(EventType.DEVICE_UPDATED, new JSONObject().put("thing_id", thing.getThing_id()), EventError.EVENT_OK));
        } catch (Exception e) {
            Logger.error(TAG, "Local command failed: " + e);
            eventBus.post(new Message(EventType.DEVICE_COMMAND_SENT_LOCAL, null, EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR));
        }
        releaseSemaphore();
    }

    /**
     * DeviceCommHandler reports the shadow result; the screens listen for DEVICE_COMMAND_SENT_CLOUD.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Message message) {
        if (message.getEventType() == EventType.CLOUD_DEVICE_SHADOW_UPDATED) {
            eventBus.post(new Message(EventType.DEVICE_COMMAND_SENT_CLOUD, null, message.getEventError()));
            releaseSemaphore();
        }
    }
}
