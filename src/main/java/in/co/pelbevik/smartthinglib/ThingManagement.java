package in.co.pelbevik.smartthinglib;

import android.content.Context;
import android.util.Log;

import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ThingReachability;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.util.Logger;
import in.co.pelbevik.smartthinglib.util.Utilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingManagement {
    private static final String TAG = ThingManagement.class.getSimpleName();

    private static ThingManagement instance;

    private EventBus eventBus;
    private HashMap<String, Integer> thingReachabilityMap;
    private HashMap<String, String> thingLocalIPMap;

    /**
     * Private constructor. Restores the saved local IP details from storage and registers on the event bus.
     *
     * @param context
     * @param bus
     */
    private ThingManagement(Context context, EventBus bus) {
        eventBus = bus;
        thingReachabilityMap = new HashMap<String, Integer>();
        thingLocalIPMap = StorageHandler.getInstance().restoreLocalIPDetails();
        /*
         * Check Local IP Map for previously saved thing data
         */
        if (thingLocalIPMap == null) {
            thingLocalIPMap = new HashMap<String, String>();
        } else {
            // Each entry is replayed through addLocalWifiReachability, which puts the same key
            // back. Replacing the value of an existing key is not a structural change to the
            // HashMap, so the iteration does not fail. Entries whose APN matches no stored thing
            // gain no reachability.
            for (Map.Entry<String, String> entry : thingLocalIPMap.entrySet()) {
                addLocalWifiReachability(entry.getKey(), entry.getValue());
            }
        }
        // Registration comes last, so no event reaches the handler before both maps exist.
        bus.register(this);
    }

    /**
     * Initializes the singleton instance of the ThingManagement class if it doesn't exist yet.
     *
     * @param context
     * @param bus
     */
    public static void init(Context context, EventBus bus) {
        // Only the first call creates the instance, and later calls are ignored. getInstance
        // returns null until init has run.
        if (instance == null) {
            instance = new ThingManagement(context, bus);
        }
    }

    /**
     * Runs on a background thread, which is why the reachability methods are synchronized.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Message message) {
        switch (message.getEventType()) {
            case CLOUD_CONNECTED:
                Logger.debug(TAG, "Cloud Connected");
                break;
            case CLOUD_DISCONNECTED:
                try {
                    // Clears the CLOUD bit for every stored thing and keeps any local wifi bit.
                    // Exceptions here are swallowed.
                    for (Thing t : StorageHandler.getInstance().getThings()) {
                        removeThingReachability(t.getThing_id(), ThingReachability.CLOUD);
                    }
                    Logger.debug(TAG, "Cloud Disconnected");
                } catch (Exception e) {

                }
                break;
            case CLOUD_DATA_RECEIVED:
                if (message.getEventError() != EventError.EVENT_OK)
                    return;
                try {

                    // Thing data message received. Get the thing id and the connection status

                    Logger.debug(TAG, "THING MGMT ::Cloud Message Received: " + message.getJsonData().toString());
                    String thingid = message.getJsonData().getString("thingid");
                    // A missing thingid, state, reported or connected key throws JSONException.
                    // That is caught below, and then no DEVICE_UPDATED event is posted.
                    int connected = message.getJsonData().getJSONObject("state").getJSONObject("reported").getInt("connected");
                    if (connected > 0) {
                        addThingReachability(thingid, ThingReachability.CLOUD);
                        // If the thing has status data, update it in the storage
                        JSONObject statusObject = message.getJsonData().getJSONObject("state").getJSONObject("reported");
                        // Only a reported object containing "port1" is merged into the stored
                        // status data through AirConditioner, and only for a thing still stored.
                        Thing thing = StorageHandler.getInstance().getThing(thingid);
                        if (statusObject.has("port1") && thing != null) {
                            String status = statusObject.toString();
                            AirConditioner ac = new AirConditioner(thing.getStatus_data());
                            ac.updateStatus(status);
                            thing.setStatus_data(ac.getStatus());
                            StorageHandler.getInstance().updateThing(thing);
                        }
                    } else {
                        removeThingReachability(thingid, ThingReachability.CLOUD);

                        JSONObject statusObject = message.getJsonData().getJSONObject("state").getJSONObject("reported");
                        Thing thing = StorageHandler.getInstance().getThing(thingid);
                        if (statusObject.has("port1") && thing != null) {
                            String status = statusObject.toString();
                            AirConditioner ac = new AirConditioner(thing.getStatus_data());
                            ac.updateStatus(status);
                            thing.setStatus_data(ac.getStatus());
                            StorageHandler.getInstance().updateThing(thing);
                        }
                    }


                    JSONObject messageJson = new JSONObject();
                    messageJson.put("thing_id", thingid);

                    // Posted whether the thing went online or offline, so listeners refresh in
                    // both cases.
                    eventBus.post(new Message(EventType.DEVICE_UPDATED, messageJson, EventError.EVENT_OK));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delete the things that user has deleted and not deleted on cloud yet
     */
    public void checkDeleteThing() {
        CloudAPIHandler.getInstance().deleteThing()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(resp -> {
                    Logger.info(TAG, "Things Delete Operation Completed");
                    eventBus.post(new Message(EventType.DEVICE_UPDATED, null, EventError.EVENT_OK));
                })
                .doOnError(error -> Logger.error(TAG, "ERROR: Things Delete Operation " + error.toString()))
                .subscribe(res -> {
                }, ex -> {
                });
    }

    /**
     * Check the epoch of the account, then post a startup refresh event with the result.
     */
    public void checkEpoch() {
        CloudAPIHandler.getInstance().checkEpoch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(resp -> {
                    Logger.info(TAG, "checkEpoch success");
                    checkDeleteThing();
                    eventBus.post(new Message(EventType.STARTUP_REFRESH, null, EventError.EVENT_OK));
                })
                .doOnError(error -> {
                    checkDeleteThing();
                    eventBus.post(new Message(EventType.STARTUP_REFRESH, null, EventError.EVENT_NO_INTERNET_ERROR));
                })
                .subscribe(res -> {
                }, ex -> {
                    Log.e(TAG, ex.toString());
                });
    }


    /**
     * Log if ThingApp is Active or Inactive in background
     *
     * @param status
     */
    public void logActiveInactive(boolean status) {
        CloudAPIHandler.getInstance().logActiveInactive(status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(resp -> {
                    Logger.info(TAG, "ActiveInactive logged successfully");
                })
                .doOnError(error -> Logger.error(TAG, "ActiveInactive logging failed" + error.toString()))
                .subscribe(res -> {
                }, ex -> {
                });

    }

    /**
     * Add thing to storage, replacing any stored thing with the same id
     *
     * @param thing
     */
    public void addNewThing(Thing thing) {

        // These resets make the thing count as new: not authorized, not deleted, not yet on the
        // cloud, with its epoch set to now.
        thing.setIs_device_authorized(0);
        thing.setIs_deleted(false);
        thing.setIs_added_to_cloud(false);
        thing.setEpoch(Utilities.getUnixTime());
        Log.d(TAG,thing.toString());
        Thing existingThing = StorageHandler.getInstance().getThing(thing.getThing_id());
        // The old record is deleted first so that storage holds a single thing per id.
        if (existingThing != null) {
            StorageHandler.getInstance().deleteThing(existingThing);
        }
        Logger.debug(TAG, "Adding New Thing");
        StorageHandler.getInstance().addThing(thing);
    }


    /**
     * Modifies the thingReachability hashmap to add the connection status for a particular Thing ID
     *
     * @param id   the thing id for which the connection status is to be updated
     * @param flag A thing reachability Enum (can be local wifi, or cloud)
     */
    public synchronized void addThingReachability(String id, ThingReachability flag) {
        if (thingReachabilityMap.containsKey(id)) {
            int mask = thingReachabilityMap.get(id);
            // ORs in the new bit, so a thing can be reachable locally and over the cloud at once.
            mask = mask | flag.getValue();
            thingReachabilityMap.put(id, mask);
        } else {
            thingReachabilityMap.put(id, flag.getValue());
        }
    }

    /**
     * Marks the thing with the given APN as reachable over local wifi at the given ip address.
     * Saves the updated thingLocalIPMap using Storage Handler
     *
     * @param apn
     * @param ipaddress
     */

    public synchronized void addLocalWifiReachability(String apn, String ipaddress) {
        Thing thing = StorageHandler.getInstance().getThingFromApn(apn);

        // An APN with no stored thing is ignored, and its IP is neither kept nor saved.
        if (thingLocalIPMap != null && thing != null) {
            thingLocalIPMap.put(apn, ipaddress);
            StorageHandler.getInstance().saveLocalIPDetails(thingLocalIPMap);
            addThingReachability(thing.getThing_id(), ThingReachability.LOCAL_WIFI);
        }
    }

    /**
     * Modifies the thingReachability hashmap to Remove the connection status for a particular Thing ID using the ThingReachability Enum.
     * If flag is null, the entire entry is removed.
     *
     * @param id
     * @param flag a ThingReachability Enum / null value
     */
    public synchronized void removeThingReachability(String id, ThingReachability flag) {
        if (thingReachabilityMap.containsKey(id) == false)
            return;

        //Clear the bit of the given reachability
        if (flag != null) {
            int mask = thingReachabilityMap.get(id);
            // Clears only this flag's bit. With a mask of 3 and a flag value of 1, 3 ^ (1 & 3) =
            // 2. If the bit is already clear, (value & mask) is 0 and the mask is unchanged.
            int updateVal = mask ^ (flag.getValue() & mask);
            // The entry is kept even when the mask drops to 0. isThingReachable with a null flag
            // then returns false for it.
            thingReachabilityMap.put(id, updateVal);
        } else {    //If the flag is null, the entire entry is removed
            thingReachabilityMap.remove(id);
        }
        // Losing local wifi also forgets the saved IP for the thing's APN. This runs only if the
        // id had an entry, because of the early return above.
        if (flag == ThingReachability.LOCAL_WIFI) {
            removeLocalIP(StorageHandler.getInstance().getThing(id).getThing_apn());
        }
    }

    /**
     * Gets the reachability of a thing over a particular reachability using the reachability Enum.
     *
     * @param id    the thing id
     * @param flag  the reachability to check
     * @return true if thing is reachable for the specified flag. Otherwise returns false.
     */
    public synchronized boolean isThingReachable(String id, ThingReachability flag) {
        if (!thingReachabilityMap.containsKey(id))
            return false;
        // A null flag asks whether the thing is reachable by any means.
        if (flag == null) {
            return thingReachabilityMap.get(id) != 0;
        }
        return (thingReachabilityMap.get(id) & flag.getValue()) != 0;
    }

    public synchronized String getLocalIP(String apn) {
        return thingLocalIPMap.get(apn);
    }

    /**
     * Storage is rewritten only when the APN was present.
     */
    public synchronized void removeLocalIP(String apn) {
        if (thingLocalIPMap.containsKey(apn)) {
            thingLocalIPMap.remove(apn);
            StorageHandler.getInstance().saveLocalIPDetails(thingLocalIPMap);
        }
    }

    public static ThingManagement getInstance() {
        return instance;
    }

    /**
     * Returns the live map itself. Changes made through it are not saved to storage and are not
     * taken under this object's lock.
     */
    public HashMap<String, String> getThingLocalMap() {
        return thingLocalIPMap;
    }
}
