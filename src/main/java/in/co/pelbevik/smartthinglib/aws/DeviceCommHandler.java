/*
 * Keeps one MQTT link to an AWS IoT endpoint and moves device shadow traffic between it and an
 * EventBus. init builds the single instance. connect gets credentials through UserManagement and
 * opens the link, guarded by a one-permit semaphore that the status callback or disconnect gives
 * back. On each Connected status the status callback loads the things from StorageHandler,
 * subscribes to each thing's get/accepted and update/accepted topics, and publishes an empty get
 * request per thing; replies reach the message callback and are posted as Message events.
 * updateShadow publishes state and arms a 10-second timer: an update/accepted reply without
 * desired state cancels it, otherwise the timer posts a not-reachable error.
 */
package in.co.pelbevik.smartthinglib.aws;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;

import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCommHandler {

    private static final String TAG = DeviceCommHandler.class.getSimpleName();

    private static DeviceCommHandler instance = null;

    /**
     * Written by the status callback and by disconnect, and read by connect, updateShadow, the
     * subscribe methods and isConnected; volatile so a write on one thread is seen by readers on
     * another.
     */
    private volatile boolean isClientConnected;
    /**
     * Things the link subscribes for. Set from StorageHandler on each Connected status and in
     * subscribeToTopicsAfterCheckEpoch, then iterated by the subscribe and get-shadow loops.
     */
    private List<Thing> thingList;
    /**
     * Pending not-reachable timer; startShadowTimer replaces it and stopShadowTimer disposes it.
     */
    private Disposable timerSubscription;
    private EventBus eventBus;
    private String clientid;
    private AWSIotMqttManager mqttManager;
    /**
     * One permit, held from a connect attempt until a status other than Connecting arrives or
     * disconnect runs, so overlapping connect calls start at most one attempt.
     */
    private Semaphore semaphoreConnect;

    /**
     * Templates filled with a thing id, e.g. "lamp1" gives
     * $aws/things/lamp1/shadow/update/accepted, which splits on "/" into the six parts the message
     * callback requires.
     */
    private final String updateTopicFormat = "$aws/things/%s/shadow/update/accepted";
    private final String getAcceptedTopicFormat = "$aws/things/%s/shadow/get/accepted";
    private final String getShadowTopicFormat = "$aws/things/%s/shadow/get";


    /**
     * Each instance gets a fresh random UUID as its MQTT client id. Keep-alive of 30 seconds and
     * auto-reconnect are set before any connect.
     */
    private DeviceCommHandler(String endpoint, EventBus eventBus) {
        this.clientid = UUID.randomUUID().toString();
        this.mqttManager = new AWSIotMqttManager(this.clientid, endpoint);
        this.mqttManager.setKeepAlive(30);
        this.mqttManager.setAutoReconnect(true);
        isClientConnected = false;
        this.eventBus = eventBus;
        semaphoreConnect = new Semaphore(1);
    }

    /**
     * Only the first call creates the instance; later calls keep it and ignore their arguments.
     * getInstance returns null until this has run.
     */
    public static void init(String endpoint, EventBus eventBus) {
        if (instance == null) {
            instance = new DeviceCommHandler(endpoint, eventBus);
        }
    }


    /**
     * Starts an attempt only when StorageHandler.getThingsAuth(1) returns at least one thing and
     * the flag says disconnected. If the permit is already taken the call returns at once. With no
     * credentials provider the permit is released so a later call can retry; otherwise the status
     * callback releases it.
     */
    public void connect() {
        Logger.debug(TAG, "Device Comm Handler Connected Called: " + isClientConnected);

        if ((!StorageHandler.getInstance().getThingsAuth(1).isEmpty()) && (!isClientConnected)) {
            if (semaphoreConnect.tryAcquire()) {
                UserManagement.getInstance().getCredentialProvider(credentialsProvider -> {
                    if(credentialsProvider == null){
                        semaphoreConnect.release();
                        return;
                    }
                    // Set again because disconnect turns auto-reconnect off.
                    mqttManager.setAutoReconnect(true);
                    mqttManager.connect(credentialsProvider, awsIotMqttClientStatusCallback);
                });
            }
        }
    }

    /**
     * Auto-reconnect is switched off first so the manager does not reopen the link after
     * disconnecting. Exceptions are printed, and the permit is still given back (never more than
     * one) so a later connect can start.
     */
    public void disconnect() {
        try {
            stopShadowTimer();
            if(mqttManager != null) {
                mqttManager.setAutoReconnect(false);
                mqttManager.disconnect();
            }
            isClientConnected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (semaphoreConnect.availablePermits() == 0)
            semaphoreConnect.release();
        Logger.error(TAG, "Device Comm Handler Disconnect Called: " + isClientConnected);
    }

    /**
     * thingId: e.g. "lamp1" publishes to $aws/things/lamp1/shadow/update.
     * While disconnected, the message is dropped without notice. Each publish restarts the
     * 10-second not-reachable timer.
     */
    public void updateShadow(String thingId, String message) {
        final String topic = String.format("$aws/things/%s/shadow/update", thingId);
        if (isClientConnected) {
            mqttManager.publishString(message,
                    topic,
                    AWSIotMqttQos.QOS1,
                    (status, o) -> Logger.info(TAG, "Message Published Successfully"),
                    null
            );
            // Started as soon as publishString returns; the publish status callback only logs and
            // does not touch the timer.
            startShadowTimer();
        }
    }

    /**
     * Topics that do not split into exactly six parts are ignored, and the thing id is the third
     * part. get/accepted documents get a thingid field and are posted as CLOUD_DATA_RECEIVED.
     * Malformed JSON, or an update document without a state object, is printed and dropped.
     */
    private AWSIotMqttNewMessageCallback awsIotMqttNewMessageCallback = (topic, data) -> {
        // Decodes the payload with the platform default charset.
        final String message = new String(data);
        Logger.debug(TAG, "Subscription Data received \nTopic: " + topic + " \nData: " + message);
        String[] topicParts = topic.split("/");
        if (topicParts.length != 6) return;

        String thingid = topicParts[2];
        try {
            if (topic.contains("shadow/get/accepted")) {
                JSONObject jsonObject = new JSONObject(message);
                jsonObject.put("thingid", thingid);
                Logger.info("DEvice Comm Handleer::", "Recieved object::" + jsonObject);
                Message message1 = new Message(EventType.CLOUD_DATA_RECEIVED, jsonObject, EventError.EVENT_OK);
                Logger.info("DEvice Comm Handleer::", "Message::" + message1.getJsonData());
                eventBus.post(message1);
            } else if (topic.contains("shadow/update/accepted")) {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject state = jsonObject.getJSONObject("state");
                // isNull is true when desired is absent or JSON null. Only then does the update
                // count as the answer that cancels the timer, and CLOUD_DEVICE_SHADOW_UPDATED is
                // posted before the data event.
                if (state.isNull("desired")) {
                    stopShadowTimer();
                    eventBus.post(new Message(EventType.CLOUD_DEVICE_SHADOW_UPDATED, null, EventError.EVENT_OK));
                    jsonObject.put("thingid", thingid);
                    Message message1 = new Message(EventType.CLOUD_DATA_RECEIVED, jsonObject, EventError.EVENT_OK);
                    eventBus.post(message1);
                } else {
                    Logger.info(TAG, "Shadow Updated Successfully");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    /**
     * Runs on every status change. Any status other than Connected clears the flag and posts
     * CLOUD_DISCONNECTED. Every status but Connecting ends the pending connect and gives the one
     * connect permit back, if it is not back already.
     */
    private AWSIotMqttClientStatusCallback awsIotMqttClientStatusCallback = (status, throwable) -> {
        // Cleared first, so every status other than Connected leaves the flag false.
        isClientConnected = false;

        if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
            isClientConnected = true;

            if (thingList != null) {
                thingList = null;
            }

            // Reloaded on each Connected status, so things stored since the previous connect are
            // subscribed too.
            thingList = StorageHandler.getInstance().getThingsAuth(1);
            Logger.debug(TAG, "Connected to Cloud and Subscribed to topics");

            eventBus.post(new Message(EventType.CLOUD_CONNECTED, null, EventError.EVENT_OK));

            // Subscriptions are made, then there is a 500 ms pause, and only then are the get
            // requests sent, so the get/accepted replies have a subscription to arrive on.
            subscribeToTopics();
            try {
                Thread.sleep(500);
                Logger.debug(TAG, "One second delay completed");

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getAllCurrentShadow();
        } else {
            Logger.error(TAG, "Disconnected from Cloud");
            eventBus.post(new Message(EventType.CLOUD_DISCONNECTED, null, EventError.EVENT_FAILED));
        }
        if (status != AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting && semaphoreConnect.availablePermits() == 0)
            semaphoreConnect.release();
    };


    /**
     * Subscribes at QOS0 to both accepted topics of each thing in thingList, all sharing the one
     * message callback. Does nothing while disconnected.
     */
    private void subscribeToTopics() {
        if (isClientConnected) {
            Logger.debug(TAG, "Attribute Devices Found: " + thingList.size());

            for (Thing beanThing : thingList) {
                final String topic_get_Accepted = String.format(getAcceptedTopicFormat, beanThing.getThing_id());
                Logger.debug(TAG, "Subscribe to Shadow topic: " + topic_get_Accepted);
                mqttManager.subscribeToTopic(topic_get_Accepted, AWSIotMqttQos.QOS0, awsIotMqttNewMessageCallback);

                final String topic_shadow_update_accepted = String.format(updateTopicFormat, beanThing.getThing_id());
                Logger.debug(TAG, "Subscribe to Shadow topic: " + topic_shadow_update_accepted);
                mqttManager.subscribeToTopic(topic_shadow_update_accepted, AWSIotMqttQos.QOS0, awsIotMqttNewMessageCallback);
            }
        }
    }

    /**
     * Does the Connected path's work from outside: it reloads the thing list, subscribes each
     * thing's two topics, posts CLOUD_CONNECTED and requests every shadow, without the pause. Does
     * nothing while disconnected.
     */
    public void subscribeToTopicsAfterCheckEpoch() {
        if (isClientConnected) {

            Logger.debug(TAG, "Attribute Devices Found: " + thingList.size());
            thingList = StorageHandler.getInstance().getThingsAuth(1);
            for (Thing beanThing : thingList) {
                final String topic_get_Accepted = String.format(getAcceptedTopicFormat, beanThing.getThing_id());
                Logger.debug(TAG, "Subscribe to Shadow topic: " + topic_get_Accepted);
                mqttManager.subscribeToTopic(topic_get_Accepted, AWSIotMqttQos.QOS0, awsIotMqttNewMessageCallback);

                final String topic_shadow_update_accepted = String.format(updateTopicFormat, beanThing.getThing_id());
                Logger.debug(TAG, "Subscribe to Shadow topic: " + topic_shadow_update_accepted);
                mqttManager.subscribeToTopic(topic_shadow_update_accepted, AWSIotMqttQos.QOS0, awsIotMqttNewMessageCallback);
            }
            eventBus.post(new Message(EventType.CLOUD_CONNECTED, null, EventError.EVENT_OK));
            getAllCurrentShadow();
        }
    }

    /**
     * Publishes an empty payload at QOS1 to each thing's shadow/get topic; answers come back on
     * get/accepted. The method does not check the connection flag, so both callers check it first.
     */
    private void getAllCurrentShadow() {
        Logger.debug(TAG, "about to get getAllCurrentShadow");
        for (Thing thing : thingList) {
            final String getTopic = String.format(getShadowTopicFormat, thing.getThing_id());
            mqttManager.publishString("", getTopic, AWSIotMqttQos.QOS1);
        }
    }

    /**
     * Each publish resets the timer. For example, two updates 4 seconds apart give one error at 14
     * seconds after the first, unless an accepted reply without desired state arrives before then.
     */
    private void startShadowTimer() {
        // stop timer if its started already
        stopShadowTimer();
        timerSubscription = Observable.timer(10L, TimeUnit.SECONDS).
                subscribeOn(Schedulers.newThread()).
                observeOn(Schedulers.newThread()).
                doOnDispose(() -> {
                }).subscribe(aLong -> {
                    // Runs only if nothing disposed the timer within 10 seconds, and posts from a
                    // new thread rather than the publisher's.
                    eventBus.post(new Message(EventType.CLOUD_DEVICE_SHADOW_UPDATED, null, EventError.EVENT_DEVICE_NOT_REACHABLE_ERROR));
                });
    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    private void stopShadowTimer() {
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
    }

    public static DeviceCommHandler getInstance() {
        return instance;
    }

    /**
     * Gives the flag as last set by the status callback or disconnect; it does not probe the link.
     */
    public boolean isConnected() {
        return isClientConnected;
    }
}
