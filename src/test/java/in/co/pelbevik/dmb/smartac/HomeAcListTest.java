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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;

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
    public void theSyncListsTheUsersAcsAndOneFoundOnTheLocalNetworkShowsOnline() throws Exception {
        String user = "list@example.com";
        AppDriver.signUp(user, "Secret#123");
        AppDriver.signIn(user, "Secret#123");
        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        StandIns.cloud().things(sub).put(AcUnitStandIn.THING_ID, cloudThing(AcUnitStandIn.THING_ID, AcUnitStandIn.apName(), "Bedroom", 100));
        StandIns.cloud().things(sub).put("AC-OTHER", cloudThing("AC-OTHER", "DAIKIN000000", "Hall", 100));

        AppDriver.signIn(user, "Secret#123");
        ActivityController<HomeActivity> home = AppDriver.openHome();
        StandIns.unit().announce(RuntimeEnvironment.getApplication());
        home.pause().resume();
        AppDriver.until(() -> rows(home.get()).getChildCount() == 2);

        assertEquals(2, StorageHandler.getInstance().getThings().size());
        assertEquals("Bedroom", text(row(home.get(), 0), R.id.txt_ac_name));
        assertEquals(View.GONE, row(home.get(), 0).findViewById(R.id.txt_ac_not_reachable).getVisibility());
        assertEquals("Hall", text(row(home.get(), 1), R.id.txt_ac_name));
        assertEquals(home.get().getString(R.string.ac_offline), text(row(home.get(), 1), R.id.txt_ac_not_reachable));
    }

    @Test
    public void tappingAnAcOpensItsRemote() throws Exception {
        HomeActivity home = homeWith("remote@example.com", "Study");
        row(home, 0).findViewById(R.id.card_view).performClick();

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
        StandIns.cloud().things(sub).put("AC-NEWER", cloudThing("AC-NEWER", "DAIKINAAAAAA", "Cloud name", 200));
        StandIns.cloud().things(sub).put("AC-DELETED", cloudThing("AC-DELETED", "DAIKINBBBBBB", "Gone", 100));
        storage.addThing(localThing("AC-NEWER", "Local name", 100, true, false));
        storage.addThing(localThing("AC-DELETED", "Gone", 100, true, true));
        storage.addThing(localThing("AC-REMOVED", "Removed elsewhere", 100, true, false));
        ThingManagement.getInstance().addNewThing(localThing("AC-PENDING", "New", 0, false, false));

        AppDriver.signIn("merge@example.com", "Secret#123");

        assertEquals("Cloud name", storage.getThing("AC-NEWER").getName());
        assertFalse(StandIns.cloud().things(sub).containsKey("AC-DELETED"));
        assertNull(storage.getThing("AC-DELETED"));
        assertNull(storage.getThing("AC-REMOVED"));
        assertTrue(StandIns.cloud().things(sub).containsKey("AC-PENDING"));
        assertTrue(storage.getThing("AC-PENDING").getIs_added_to_cloud());
    }

    @Test
    public void theBackgroundDropsTheConnectionsAndDiscoveryAndTheForegroundBringsThemBackAndSyncs() throws Exception {
        AppDriver.signUp("round@example.com", "Secret#123");
        AppDriver.signIn("round@example.com", "Secret#123");
        Application app = RuntimeEnvironment.getApplication();
        ShadowNsdManager nsd = Shadow.extract(app.getSystemService(Context.NSD_SERVICE));
        EventBus bus = SmartACApplication.getEventBus();
        ActivityController<HomeActivity> home = AppDriver.openHome();
        assertEquals(1, discoveries(nsd));

        processImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        home.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(0, discoveries(nsd));
        assertFalse(bus.isRegistered(ACOperation.getInstance()));

        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        StandIns.cloud().things(sub).put("AC-MEANWHILE", cloudThing("AC-MEANWHILE", "DAIKINCCCCCC", "Added meanwhile", 100));
        Heard heard = new Heard();
        bus.register(heard);
        processImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        home.restart().resume();
        AppDriver.until(() -> heard.types.contains(EventType.BGR_FGR) && heard.types.contains(EventType.STARTUP_REFRESH));
        bus.unregister(heard);

        assertEquals(1, discoveries(nsd));
        assertTrue(bus.isRegistered(ACOperation.getInstance()));
        assertEquals("Added meanwhile", StorageHandler.getInstance().getThing("AC-MEANWHILE").getName());
    }

    private static int discoveries(ShadowNsdManager nsd) {
        return nsd.getDiscoveryListeners("_iota._tcp") == null ? 0 : nsd.getDiscoveryListeners("_iota._tcp").size();
    }

    /** What the system reports of the app's process. */
    private static void processImportance(Application app, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(info));
    }

    /** Hears which events the app posts. */
    public static class Heard {
        final java.util.Set<EventType> types = java.util.concurrent.ConcurrentHashMap.newKeySet();

        @Subscribe
        public void onMessageEvent(Message message) {
            types.add(message.getEventType());
        }
    }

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
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(HomeActivity home, int i) {
        return rows(home).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A thing as GET_THING_INFO hands it over. */
    static JsonObject cloudThing(String id, String apn, String name, long epoch) {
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
