/*
 * Drives the home screen's AC list and the sign-in sync against the cloud and unit that StandIns
 * provides, under Robolectric. Each test signs up and in once to learn the user's sub, seeds
 * StandIns.cloud().things(sub) with JSON built by cloudThing, then signs in again so the sync sees
 * those entries. Assertions read both StorageHandler and the rows of the list. The helpers rows,
 * row and text lay the RecyclerView out on demand. unitOnTheCloud, settings and homeWith are
 * package-visible, so RemoteTest builds its starting state from them.
 */
package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import stubs.AcUnitStandIn;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HomeAcListTest {

    @Test
    public void theSyncListsTheUsersAcsAndOneOnTheCloudShowsTheStateItsShadowReports() throws Exception {
        String user = "list@example.com";
        AppDriver.signUp(user, "Secret#123");
        AppDriver.signIn(user, "Secret#123");
        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        // Only THING_ID carries the unit's own access-point name; AC-OTHER uses a name of its own,
        // and its row is expected to read ac_offline with the power button hidden.
        StandIns.cloud().things(sub).put(AcUnitStandIn.THING_ID, cloudThing(AcUnitStandIn.THING_ID, AcUnitStandIn.apName(), "Bedroom", 100));
        StandIns.cloud().things(sub).put("AC-OTHER", cloudThing("AC-OTHER", "DAIKIN000000", "Hall", 100));
        // Power 0 and temperature 19 are what the first row must show: 19 followed by the degree
        // symbol, and a power button that is shown but not selected.
        unitOnTheCloud("{\"power\":0,\"temperature\":19}");

        // Signing in again, with the cloud entries now in place, is what the storage count below
        // relies on; the first sign-in only supplied the sub.
        AppDriver.signIn(user, "Secret#123");
        HomeActivity home = AppDriver.openHome().get();
        // The wait also needs the first row's not-reachable label to be gone, so the row has left
        // that state before its temperature and button are read.
        AppDriver.until(() -> rows(home).getChildCount() == 2
                && row(home, 0).findViewById(R.id.txt_ac_not_reachable).getVisibility() == View.GONE);

        // Both cloud entries must reach local storage, not only the list.
        assertEquals(2, StorageHandler.getInstance().getThings().size());
        assertEquals("Bedroom", text(row(home, 0), R.id.txt_ac_name));
        assertEquals("19" + home.getString(R.string.symbol_degree_celcius), text(row(home, 0), R.id.txt_ac_bottom_temperature));
        assertTrue(row(home, 0).findViewById(R.id.ibtn_shut_down_ac).isShown());
        assertFalse(row(home, 0).findViewById(R.id.ibtn_shut_down_ac).isSelected());
        assertEquals("Hall", text(row(home, 1), R.id.txt_ac_name));
        assertEquals(home.getString(R.string.ac_offline), text(row(home, 1), R.id.txt_ac_not_reachable));
        assertFalse(row(home, 1).findViewById(R.id.ibtn_shut_down_ac).isShown());
    }

    @Test
    public void tappingAnAcOpensItsRemote() throws Exception {
        // homeWith returns once the list holds exactly one row, named Study here.
        HomeActivity home = homeWith("remote@example.com", "Study");
        row(home, 0).findViewById(R.id.card_view).performClick();

        // Robolectric records the started intent instead of launching it; building the remote from
        // that same intent gives it the extras of the tapped AC, whose name must reach the
        // toolbar.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeRemoteActivity.class.getName(), intent.getComponent().getClassName());
        HomeRemoteActivity remote = Robolectric.buildActivity(HomeRemoteActivity.class, intent).setup().get();
        assertEquals("Study", ((TextView) remote.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }

    @Test
    public void theSyncPushesPendingAddsAndDeletesTakesNewerEpochsAndDropsRemovedThings() throws Exception {
        AppDriver.signUp("merge@example.com", "Secret#123");
        AppDriver.signIn("merge@example.com", "Secret#123");
        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        StorageHandler storage = StorageHandler.getInstance();
        // AC-NEWER's cloud epoch 200 is above its local 100, so the cloud name is expected to
        // replace Local name.
        StandIns.cloud().things(sub).put("AC-NEWER", cloudThing("AC-NEWER", "DAIKINAAAAAA", "Cloud name", 200));
        StandIns.cloud().things(sub).put("AC-DELETED", cloudThing("AC-DELETED", "DAIKINBBBBBB", "Gone", 100));
        // cloud copies whose subscription has no expiry date, or no status
        StandIns.cloud().things(sub).get("AC-NEWER").getAsJsonObject("cloud_subscription").remove("expiry_date");
        StandIns.cloud().things(sub).put("AC-FRESH", cloudThing("AC-FRESH", "DAIKINCCCCCC", "Fresh", 100));
        // AC-FRESH exists only in the cloud, with no subscription status, and must still be stored
        // under its cloud name.
        StandIns.cloud().things(sub).get("AC-FRESH").getAsJsonObject("cloud_subscription").remove("status");
        // The local things cover the other cases: AC-NEWER is stale, AC-DELETED is flagged deleted
        // while already in the cloud, and AC-REMOVED was added to the cloud but is no longer
        // there.
        storage.addThing(localThing("AC-NEWER", "Local name", 100, true, false));
        storage.addThing(localThing("AC-DELETED", "Gone", 100, true, true));
        storage.addThing(localThing("AC-REMOVED", "Removed elsewhere", 100, true, false));
        // AC-PENDING goes through ThingManagement.addNewThing with epoch 0 and added=false, which
        // makes it the pending add the sync has to push.
        ThingManagement.getInstance().addNewThing(localThing("AC-PENDING", "New", 0, false, false));

        AppDriver.signIn("merge@example.com", "Secret#123");

        assertEquals("Cloud name", storage.getThing("AC-NEWER").getName());
        assertEquals("Fresh", storage.getThing("AC-FRESH").getName());
        // A thing flagged deleted locally is removed from the cloud as well as from storage, while
        // AC-REMOVED, missing from the cloud, is dropped locally.
        assertFalse(StandIns.cloud().things(sub).containsKey("AC-DELETED"));
        assertNull(storage.getThing("AC-DELETED"));
        assertNull(storage.getThing("AC-REMOVED"));
        // After the push the pending thing exists in the cloud and its local is-added flag is set.
        assertTrue(StandIns.cloud().things(sub).containsKey("AC-PENDING"));
        assertTrue(storage.getThing("AC-PENDING").getIs_added_to_cloud());
    }

    @Test
    public void theBackgroundDropsTheConnectionsAndDiscoveryAndTheForegroundBringsThemBackAndSyncs() throws Exception {
        AppDriver.signUp("round@example.com", "Secret#123");
        AppDriver.signIn("round@example.com", "Secret#123");
        Application app = RuntimeEnvironment.getApplication();
        // The shadow exposes the discovery listeners registered for _iota._tcp, which discoveries
        // counts.
        ShadowNsdManager nsd = Shadow.extract(app.getSystemService(Context.NSD_SERVICE));
        EventBus bus = SmartACApplication.getEventBus();
        ActivityController<HomeActivity> home = AppDriver.openHome();
        // Opening home starts exactly one discovery.
        assertEquals(1, discoveries(nsd));
        StandIns.unit().announce(app);

        // The cached importance is set before the activity stops and the trim call arrives, so any
        // check of the process state during those steps already sees the app in the background.
        processImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        home.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // In the background no discovery listener remains and ACOperation is no longer registered
        // on the bus.
        assertEquals(0, discoveries(nsd));
        assertFalse(bus.isRegistered(ACOperation.getInstance()));

        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        // A thing added to the cloud while the app is in the background must appear, under its
        // cloud name, after the return to the foreground.
        StandIns.cloud().things(sub).put(AcUnitStandIn.THING_ID, cloudThing(AcUnitStandIn.THING_ID, AcUnitStandIn.apName(), "Added meanwhile", 100));
        // Heard is registered before the importance flips back, so it cannot miss the BGR_FGR and
        // STARTUP_REFRESH events that the return posts.
        Heard heard = new Heard();
        bus.register(heard);
        processImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        home.restart().resume();
        AppDriver.until(() -> heard.types.contains(EventType.BGR_FGR) && heard.types.contains(EventType.STARTUP_REFRESH));
        bus.unregister(heard);

        assertEquals(1, discoveries(nsd));
        assertTrue(bus.isRegistered(ACOperation.getInstance()));
        assertEquals("Added meanwhile", StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID).getName());
        StandIns.unit().announce(app);
        // A fresh announce after resuming gives the unit a local address again.
        AppDriver.until(() -> ThingManagement.getInstance().getLocalIP(AcUnitStandIn.apName()) != null);

        // the unit leaves the network: Android reports it lost, without its TXT data
        NsdServiceInfo lost = new NsdServiceInfo();
        // Only the service name, NAME and MAC joined by a dash, is set; with no TXT data the loss
        // has to be matched by that name alone.
        lost.setServiceName(AcUnitStandIn.NAME + "-" + AcUnitStandIn.MAC);
        // Every registered listener is told of the loss, and afterwards the unit's local address
        // must be gone.
        for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners("_iota._tcp")) listener.onServiceLost(lost);
        assertNull(ThingManagement.getInstance().getLocalIP(AcUnitStandIn.apName()));
    }

    /**
     * A null listener list, as before any discovery is started, counts as zero.
     */
    private static int discoveries(ShadowNsdManager nsd) {
        return nsd.getDiscoveryListeners("_iota._tcp") == null ? 0 : nsd.getDiscoveryListeners("_iota._tcp").size();
    }

    /** What the system reports of the app's process. */
    private static void processImportance(Application app, int importance) {
        // One process entry for the app's own package with pid 1; replacing the whole list makes
        // its importance the only one the ActivityManager reports.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(info));
    }

    /** Hears which events the app posts. */
    public static class Heard {
        /**
         * A concurrent set, because EventBus calls subscribers on the posting thread by default,
         * which need not be the thread that polls through AppDriver.until.
         */
        final java.util.Set<EventType> types = java.util.concurrent.ConcurrentHashMap.newKeySet();

        @Subscribe
        public void onMessageEvent(Message message) {
            types.add(message.getEventType());
        }
    }

    /**
     * The unit on the home network with its authcode, so connected to its device shadow, from the
     * given port1 settings on.
     */
    static void unitOnTheCloud(String settings) {
        AcUnitStandIn unit = StandIns.unit();
        // The unit gets the home Wi-Fi, the password it holds for that network and an authcode
        // before its port1 settings are applied.
        unit.staSsid = "HomeWifi";
        unit.staPass = unit.passwords.get("HomeWifi");
        unit.authcode = "authcode";
        settings(settings);
    }

    /** The unit's port1 settings, as its own buttons would leave them. */
    static void settings(String settings) {
        JsonObject port1 = StandIns.unit().state.getAsJsonObject("port1");
        // Each key of the given JSON overwrites or adds that key in port1 and leaves the others as
        // they were; {"power":0,"temperature":19} changes just those two.
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(settings).getAsJsonObject().entrySet()) {
            port1.add(e.getKey(), e.getValue());
        }
    }

    /**
     * Signs up and in, seeds one cloud thing for the unit under acName, signs in again so the sync
     * stores it, opens home and returns once the list shows that single row.
     */
    static HomeActivity homeWith(String user, String acName) throws Exception {
        AppDriver.signUp(user, "Secret#123");
        AppDriver.signIn(user, "Secret#123");
        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        StandIns.cloud().things(sub).put(AcUnitStandIn.THING_ID, cloudThing(AcUnitStandIn.THING_ID, AcUnitStandIn.apName(), acName, 100));
        AppDriver.signIn(user, "Secret#123");
        HomeActivity home = AppDriver.openHome().get();
        AppDriver.until(() -> rows(home).getChildCount() == 1);
        return home;
    }

    static RecyclerView rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.homeaclist_recycler_view);
        // Measuring and laying out on every call lets getChildCount and getChildAt see rows bound
        // since the previous pass.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Rows are indexed by child position, so index 0 is the first row on screen.
     */
    static View row(HomeActivity home, int i) {
        return rows(home).getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A thing as GET_THING_INFO hands it over. */
    static JsonObject cloudThing(String id, String apn, String name, long epoch) {
        // The metadata holds epoch, names, key, model and soft-AP password, and the subscription
        // is Active with an expiry date; tests remove fields from the result to cover partial
        // entries.
        JsonObject meta = new JsonObject();
        meta.addProperty("epoch", epoch);
        meta.addProperty("thing_apn", apn);
        meta.addProperty("thing_name", name);
        meta.addProperty("thing_secret_key", "key");
        meta.addProperty("thing_model_no", AcUnitStandIn.MODEL);
        meta.addProperty("thing_softap_pass", "0123456789");
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", "Active");
        subscription.addProperty("expiry_date", "2030-01-01");
        JsonObject thing = new JsonObject();
        thing.addProperty("thing_id", id);
        thing.addProperty("manufacturer", "DAIKIN");
        thing.addProperty("model_version", "1");
        thing.addProperty("model_name", AcUnitStandIn.MODEL);
        thing.addProperty("model_desc", AcUnitStandIn.MODEL);
        thing.addProperty("appliance_type", "AC");
        thing.addProperty("is_device_authorized", 1);
        thing.add("thing_metadata", meta);
        thing.add("cloud_subscription", subscription);
        return thing;
    }

    /**
     * Builds a locally stored thing whose access-point name is the id with a fixed prefix; added
     * and deleted set the two flags the sync merges on.
     */
    private static Thing localThing(String id, String name, long epoch, boolean added, boolean deleted) {
        Thing thing = new Thing();
        thing.setThing_id(id);
        thing.setName(name);
        thing.setThing_apn("DAIKIN" + id);
        thing.setThing_secret_key("key");
        thing.setModel_no(AcUnitStandIn.MODEL);
        thing.setSoftap_password("0123456789");
        thing.setEpoch(epoch);
        thing.setIs_added_to_cloud(added);
        thing.setIs_deleted(deleted);
        return thing;
    }
}
