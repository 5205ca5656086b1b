/*
 * Runs the AC remote, its tabs and the screens reached from its menu against the unit from
 * StandIns.unit() and the cloud from StandIns.cloud(). openRemote onboards the unit through
 * ThingOnboarding, stores the thing and adds it to the cloud, then sets the unit's port1 settings.
 * It also registers Commands, waits for a local address and opens HomeRemoteActivity from the
 * intent home starts. A test then taps a control and waits through applied until port1 holds the
 * expected values and each command sent has been answered. Otherwise it reads the alert a refused
 * tap shows and checks port1 kept its value.
 */
package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.Checkable;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteFanFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteModeFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteMoreFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteTemperatureFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteTimerFragment;

import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ACType;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ThingReachability;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;

import com.google.gson.JsonObject;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AcUnitStandIn;
import stubs.StandIns;

/** The remote and the AC's own screens, run from the home list against the unit's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    private static final String PASSWORD = "Secret#123";
    private HomeActivity home;
    private HomeRemoteActivity remote;
    private String user;
    /**
     * openRemote registers it on the event bus before home opens, so its counts cover every
     * command from then on.
     */
    private final Commands commands = new Commands();

    /** Counts the commands the app sends through ACOperation and those it has done with. */
    public static class Commands {
        /**
         * Written on the thread that posts the events and read by the polling test; sent equals
         * done when no command is still waiting for an outcome.
         */
        volatile int sent, done;

        @Subscribe
        public void onMessageEvent(Message message) {
            if (message.getEventType() == EventType.DEVICE_COMMAND_SENDING) sent++;
            // A command counts as done on a DEVICE_UPDATED carrying JSON data, or on a local send
            // reporting any error other than EVENT_OK, so a failed command also brings done back
            // level with sent.
            if (message.getEventType() == EventType.DEVICE_UPDATED && message.getJsonData() != null
                    || message.getEventType() == EventType.DEVICE_COMMAND_SENT_LOCAL && message.getEventError() != EventError.EVENT_OK) done++;
        }
    }

    /** Waits until the unit holds what the test asks and the app has taken each reply into the screen. */
    private void applied(BooleanSupplier onUnit) {
        // Both conditions are needed: the unit can hold the value before the app has handled the
        // reply, and equal counts alone say nothing about the value.
        AppDriver.until(() -> onUnit.getAsBoolean() && commands.done == commands.sent);
        // A condition that already holds still gives the main looper one more pass, so the screen
        // applies the last reply before the caller reads views.
        AppDriver.until(() -> true);
    }

    /**
     * A signed-in user with an AC the add-AC wizard's library calls onboarded, stored and added to
     * the cloud, found on the local network while home's discovery runs; its remote opened as the
     * home list does. The unit starts from the given port1 settings.
     */
    private HomeRemoteActivity openRemote(String name, ACType type, String settings) throws Exception {
        user = name + "@example.com";
        AppDriver.signUp(user, PASSWORD);
        AppDriver.signIn(user, PASSWORD);
        // Onboarding yields the unit's thing_id, model, key and handshake, from which the thing
        // and the user-data step are built.
        JSONObject unit = (JSONObject) await(new ThingOnboarding().startOnboarding());
        Thing thing = new Thing();
        thing.setThing_id(unit.getString("thing_id"));
        thing.setModel_no(unit.getString("model"));
        thing.setThing_apn(AcUnitStandIn.apName());
        thing.setThing_secret_key(unit.getString("key"));
        thing.setName("Bedroom");
        // The AC type is stored as the thing's feature data, the only place these tests hand it to
        // the app.
        thing.setFeature_data(type.toString());
        JSONObject userdata = new JSONObject().put("username", UserManagement.getInstance().getCurrentUser().getUsername());
        // The user data carries the signed-in username and is sent with the unit's key and
        // handshake.
        await(new ThingOnboarding().sendUserData(AcUnitStandIn.address, userdata.toString(), thing.getThing_secret_key(), unit.getString("handshake")));
        StandIns.cloud().policies.remove(thing.getThing_id());   // not authorised: no policy from an earlier test
        // The thing is added locally first, then to the cloud; only after the cloud call returns
        // is it marked added and stored again.
        ThingManagement.getInstance().addNewThing(thing);
        await(CloudAPIHandler.getInstance().addThing(thing));
        thing.setIs_added_to_cloud(true);
        StorageHandler.getInstance().updateThing(thing);
        HomeAcListTest.settings(settings);
        SmartACApplication.getEventBus().register(commands);
        home = AppDriver.openHome().get();
        StandIns.unit().announce(home);
        // The remote opens only after the announce has given the unit a local address, so it
        // starts with the AC reachable on the local network.
        AppDriver.until(() -> ThingManagement.getInstance().getLocalIP(thing.getThing_apn()) != null);
        // onACNameClick is the home list's own handler for a chosen AC, and Robolectric records
        // the intent it starts instead of opening the screen.
        home.onACNameClick(StorageHandler.getInstance().getThing(thing.getThing_id()));
        Intent intent = shadowOf(home).getNextStartedActivity();
        remote = Robolectric.buildActivity(HomeRemoteActivity.class, intent).setup().get();
        alert(); // the unauthorized-device notice
        return remote;
    }

    /** ButterKnife's click guard reopens on the main looper; a guard the last test shut stays shut. */
    @Before
    public void openClickGuard() throws Exception {
        // enabled is static, so one value is shared by every such listener in the process, which
        // is why null is passed as the target.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private static Object await(Single<?> single) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Success and error land in the same reference, so the result is either the emitted value
        // or the Throwable; the chain runs on the io scheduler while AppDriver.until polls.
        single.subscribeOn(Schedulers.io()).subscribe(outcome::set, outcome::set);
        AppDriver.until(() -> outcome.get() != null);
        return outcome.get();
    }

    private static int unit(String setting) {
        // For a key port1 lacks, get returns null and getAsInt then throws.
        return StandIns.unit().state.getAsJsonObject("port1").get(setting).getAsInt();
    }

    private Fragment tab() {
        // Each tab of the remote is a fragment in frm_login, so view lookups go through the
        // current tab's view.
        return remote.getSupportFragmentManager().findFragmentById(R.id.frm_login);
    }

    private View view(int id) {
        return tab().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The message of the alert the screen shows last, closed. */
    private static String alert() {
        Dialog dialog = null;
        // Of the dialogs shown so far, the last one still showing with a txt_message is taken;
        // dismissing it keeps it from being read again as the next alert.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.txt_message) != null) dialog = shown;
        }
        String message = ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private String string(int id) {
        return remote.getString(id);
    }

    private void click(int id) {
        AppDriver.tap(view(id));
    }

    /** The phone leaves the unit's network: no local address, another Wi-Fi. */
    private void unreachable() {
        // Dropping the LOCAL_WIFI reachability and moving the phone to the Neighbour network
        // together leave the AC out of reach.
        ThingManagement.getInstance().removeThingReachability(AcUnitStandIn.THING_ID, ThingReachability.LOCAL_WIFI);
        AcUnitStandIn.joinNetwork(remote, "Neighbour");
    }

    @Test
    public void remoteShowsTheUnitsStateAndPowersItOnAndOff() throws Exception {
        openRemote("power", ACType.COOL_ONLY, "{\"power\":0,\"mode\":3,\"temperature\":26}");
        // The screen must show the unit's 26 before any command is sent.
        AppDriver.until(() -> text(R.id.txt_ac_center_temperature).startsWith("26"));

        view(R.id.ibtn_shut_down_ac).performClick();
        // Each tap flips power on the unit, and the button's selected state follows it.
        applied(() -> unit("power") == 1 && view(R.id.ibtn_shut_down_ac).isSelected());
        view(R.id.ibtn_shut_down_ac).performClick();
        applied(() -> unit("power") == 0 && !view(R.id.ibtn_shut_down_ac).isSelected());
    }

    @Test
    public void temperatureMinusAndPlus() throws Exception {
        openRemote("temperature", ACType.COOL_ONLY, "{\"power\":1,\"mode\":3,\"temperature\":24}");
        // Each tap moves the temperature by one: 24, then 23, 24 and 25, and at 25 the centre
        // text's first two characters must read 25.
        view(R.id.ibtn_minus_temperature).performClick();
        applied(() -> unit("temperature") == 23);
        view(R.id.ibtn_plus_temperature).performClick();
        applied(() -> unit("temperature") == 24);
        view(R.id.ibtn_plus_temperature).performClick();
        applied(() -> unit("temperature") == 25 && "25".equals(text(R.id.txt_ac_center_temperature).substring(0, 2)));
    }

    @Test
    public void temperatureRules() throws Exception {
        openRemote("temperaturerules", ACType.HEAT_PUMP, "{\"power\":1,\"mode\":6,\"temperature\":30}");
        // With the unit in mode 6 the minus tap is refused with
        // message_can_not_operate_in_fan_dry_mode.
        click(R.id.ibtn_minus_temperature);
        assertEquals(string(R.string.message_can_not_operate_in_fan_dry_mode), alert());
        remote.modeClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteModeFragment);
        // Tapping heat sets mode 4 on the unit.
        click(R.id.txt_mode_heat);
        applied(() -> unit("mode") == 4);
        remote.onTemperatureClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteTemperatureFragment);
        // From 30 in heat mode the plus tap is refused as out of range.
        click(R.id.ibtn_plus_temperature);
        assertEquals(string(R.string.message_temp_invalid_range_in_heat_mode), alert());
        // Switched off and then out of reach, the same tap is refused with a message for each
        // case, and the unit's temperature stays at 30.
        click(R.id.ibtn_shut_down_ac);
        applied(() -> unit("power") == 0);
        click(R.id.ibtn_minus_temperature);
        assertEquals(string(R.string.message_ac_switched_off), alert());
        unreachable();
        click(R.id.ibtn_minus_temperature);
        assertEquals(string(R.string.message_ac_not_reachable), alert());
        assertEquals(30, unit("temperature"));
    }

    @Test
    public void modeTabSetsTheUnitsMode() throws Exception {
        openRemote("mode", ACType.HEAT_PUMP, "{\"power\":1,\"mode\":3,\"temperature\":32}");
        // modeClick switches the remote to its mode tab, and tab() shows when the switch has
        // happened.
        remote.modeClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteModeFragment);
        click(R.id.txt_mode_heat);
        // Going to heat from 32 also brings the unit's temperature down to 30.
        applied(() -> unit("mode") == 4 && unit("temperature") == 30 && string(R.string.mode_heat).equals(text(R.id.txt_selected_mode)));
        // The dry image acts like a label and sets mode 2.
        click(R.id.img_mode_dry);
        applied(() -> unit("mode") == 2 && string(R.string.mode_dry).equals(text(R.id.txt_selected_mode)));
        click(R.id.txt_mode_auto);
        applied(() -> unit("mode") == 5 && string(R.string.mode_auto).equals(text(R.id.txt_selected_mode)));
    }

    @Test
    public void modeRules() throws Exception {
        openRemote("moderules", ACType.COOL_ONLY, "{\"power\":1,\"mode\":3}");
        remote.modeClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteModeFragment);
        // On a COOL_ONLY AC the heat and auto taps change nothing, and the selected mode still
        // reads cool.
        click(R.id.txt_mode_heat);
        click(R.id.txt_mode_auto);
        assertEquals(string(R.string.mode_cool), text(R.id.txt_selected_mode));
        click(R.id.ibtn_shut_down_ac);
        applied(() -> unit("power") == 0);
        // Switched off, a fan tap is refused and the unit keeps mode 3.
        click(R.id.txt_mode_fan);
        assertEquals(string(R.string.message_ac_switched_off), alert());
        assertEquals(3, unit("mode"));
    }

    @Test
    public void fanTabSetsTheUnitsFanSpeed() throws Exception {
        openRemote("fan", ACType.COOL_ONLY, "{\"power\":1,\"mode\":3,\"fan\":17,\"powerchill\":0,\"coanda\":0}");
        remote.fanClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteFanFragment);
        // Low gives 3 on the unit, and plus then moves it to 4, shown as low-medium.
        click(R.id.txt_fan_low);
        applied(() -> unit("fan") == 3);
        click(R.id.ibtn_plus_fan);
        applied(() -> unit("fan") == 4 && string(R.string.fan_low_medium).equals(text(R.id.txt_selected_fan)));
    }

    @Test
    public void fanRules() throws Exception {
        openRemote("fanrules", ACType.COOL_ONLY, "{\"power\":1,\"mode\":2,\"fan\":17,\"powerchill\":1,\"coanda\":0}");
        remote.fanClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteFanFragment);
        // The fan tap is refused with a different cause each time, first powerchill on, then
        // coanda on, then dry mode, and the unit's fan stays at 17.
        click(R.id.txt_fan_low);
        assertEquals(string(R.string.message_can_not_operate_powerchill_on), alert());
        remote.moreClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteMoreFragment);
        // Turning coanda on also switches powerchill off on the unit.
        click(R.id.ibtn_coanda);
        applied(() -> unit("coanda") == 1 && unit("powerchill") == 0);
        remote.fanClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteFanFragment);
        click(R.id.txt_fan_low);
        assertEquals(string(R.string.message_can_not_operate_coanda_on), alert());
        remote.moreClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteMoreFragment);
        click(R.id.ibtn_coanda);
        applied(() -> unit("coanda") == 0);
        remote.fanClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteFanFragment);
        click(R.id.txt_fan_low);
        assertEquals(string(R.string.message_can_not_operate_in_dry_mode), alert());
        assertEquals(17, unit("fan"));
    }

    @Test
    public void timerTabSetsOnAndOffTimersInTenMinuteSteps() throws Exception {
        openRemote("timer", ACType.COOL_ONLY, "{\"power\":1,\"on_timer_set\":0,\"on_timer_value\":0,\"off_timer_set\":0,\"off_timer_value\":0}");
        remote.timerClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteTimerFragment);
        TimePicker picker = (TimePicker) view(R.id.time_picker);
        // Two hours past the picker's current hour, wrapping past midnight through the modulo (23
        // becomes 1), is expected to reach the unit as 120.
        picker.setHour((picker.getHour() + 2) % 24);
        click(R.id.switch_on_timer);
        applied(() -> unit("on_timer_set") == 1);
        // The value is read only once on_timer_set is 1, so it is the one the same command
        // carried.
        assertEquals(120, unit("on_timer_value"));
        click(R.id.switch_off_timer);
        applied(() -> unit("off_timer_set") == 1 && unit("off_timer_value") == 120);
        // Turning the on timer off clears on_timer_set while the off timer's switch stays checked.
        click(R.id.switch_on_timer);
        applied(() -> unit("on_timer_set") == 0 && ((Checkable) view(R.id.switch_off_timer)).isChecked());
        // back in the foreground, the user leaves the tab before its spinner's three seconds are up
        SmartACApplication.getEventBus().post(new Message(EventType.BGR_FGR, null, EventError.EVENT_OK));
        remote.moreClick();
        // No assertion follows: idling four seconds runs any delayed work after the tab has been
        // left, and the test fails only if that throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void moreTabTogglesCoandaEconoSwingAndPowerchill() throws Exception {
        openRemote("more", ACType.COOL_ONLY, "{\"power\":1,\"mode\":3,\"fan\":5,\"coanda\":0,\"econo\":0,\"v_swing\":0,\"powerchill\":0}");
        remote.moreClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteMoreFragment);
        click(R.id.ibtn_coanda);
        // Coanda on also sets the unit's fan to 17.
        applied(() -> unit("coanda") == 1 && unit("fan") == 17);
        click(R.id.ibtn_econo);
        applied(() -> unit("econo") == 1);
        click(R.id.ibtn_swing_left);
        applied(() -> unit("v_swing") == 1);
        // Powerchill on switches coanda and econo off, and the buttons' selected states follow.
        click(R.id.ibtn_powerchill);
        applied(() -> unit("powerchill") == 1 && unit("coanda") == 0 && unit("econo") == 0 && view(R.id.ibtn_powerchill).isSelected() && !view(R.id.ibtn_econo).isSelected());
    }

    @Test
    public void moreRules() throws Exception {
        openRemote("morerules", ACType.COOL_ONLY, "{\"power\":1,\"mode\":6,\"econo\":0}");
        remote.moreClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteMoreFragment);
        // In mode 6 econo is refused with the fan-mode message; switched off and out of reach give
        // their own refusals.
        click(R.id.ibtn_econo);
        assertEquals(string(R.string.message_can_not_operate_in_fan_mode), alert());
        click(R.id.ibtn_shut_down_ac);
        applied(() -> unit("power") == 0);
        click(R.id.ibtn_swing_left);
        assertEquals(string(R.string.message_ac_switched_off), alert());
        unreachable();
        click(R.id.ibtn_coanda);
        assertEquals(string(R.string.message_ac_not_reachable), alert());
    }

    @Test
    public void aCommandTheUnitFailsRestoresTheScreen() throws Exception {
        openRemote("failed", ACType.COOL_ONLY, "{\"power\":1,\"mode\":3,\"temperature\":24}");
        JsonObject port1 = StandIns.unit().state.getAsJsonObject("port1");
        port1.remove("temperature"); // the unit refuses a setting it doesn't know
        try {
            // The unit rejects the plus tap, so the screen must fall back to 24 and show the
            // not-reachable alert.
            click(R.id.ibtn_plus_temperature);
            AppDriver.until(() -> text(R.id.txt_ac_center_temperature).startsWith("24"));
            assertEquals(string(R.string.message_ac_not_reachable), alert());
        } finally {
            // Restoring the key keeps port1 whole even when an assertion above failed.
            port1.addProperty("temperature", 24);
        }
    }

    @Test
    public void tabBarSwitchesTabsAndBackReturnsHome() throws Exception {
        openRemote("tabs", ACType.COOL_ONLY, "{\"power\":1}");
        // The tab bar's icon and label both switch tabs, and only the current tab's icon is
        // selected.
        remote.findViewById(R.id.ibtn_timer).performClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteTimerFragment);
        assertTrue(remote.findViewById(R.id.ibtn_timer).isSelected() && !remote.findViewById(R.id.ibtn_temperature).isSelected());
        remote.findViewById(R.id.txt_more_label).performClick();
        AppDriver.until(() -> tab() instanceof HomeRemoteMoreFragment);
        remote.findViewById(R.id.ibtn_back).performClick();
        assertTrue(remote.isFinishing());
    }

    @Test
    public void usingTheRemoteCountsTowardsTheReviewPrompt() throws Exception {
        openRemote("review", ACType.COOL_ONLY, "{\"power\":1}");
        // 49 saves plus the back key give 50, so the back press counts once; opening home
        // afterwards resets the count to 0.
        for (int i = 0; i < 49; i++) StorageHandler.getInstance().saveRemoteReviewLogicCount();
        remote.onBackPressed();   // the phone's back key
        assertEquals(50, StorageHandler.getInstance().getRemoteReviewLogicCount());
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(0, StorageHandler.getInstance().getRemoteReviewLogicCount());
    }

    @Test
    public void offTheHomeNetworkACommandGoesThroughTheCloudShadowToTheUnit() throws Exception {
        // No announce is made in this test, so the wait below is for CLOUD reachability.
        HomeAcListTest.unitOnTheCloud("{\"power\":1,\"mode\":3,\"temperature\":24}");
        home = HomeAcListTest.homeWith("cloudroute@example.com", "Bedroom");
        AppDriver.until(() -> ThingManagement.getInstance().isThingReachable(AcUnitStandIn.THING_ID, ThingReachability.CLOUD));
        home.onACNameClick(StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID));
        remote = Robolectric.buildActivity(HomeRemoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        click(R.id.ibtn_plus_temperature);
        // The new temperature must reach both the unit's port1 and the status data stored for the
        // thing, which AirConditioner parses.
        AppDriver.until(() -> unit("temperature") == 25 && new AirConditioner(
                StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID).getStatus_data()).getTemperature() == 25);
        AppDriver.until(() -> text(R.id.txt_ac_center_temperature).startsWith("25"));

        StandIns.unit().staSsid = null;   // the unit left its network: its shadow gets no answer
        click(R.id.ibtn_plus_temperature);
        Thread.sleep(10_000);             // the app's own not-reachable timer
        // After that wait the screen falls back to 25 and shows the not-reachable alert, while the
        // unit keeps 25.
        AppDriver.until(() -> text(R.id.txt_ac_center_temperature).startsWith("25"));
        assertEquals(string(R.string.message_ac_not_reachable), alert());
        assertEquals(25, unit("temperature"));

        remote.finish();   // the diagnosis reads the link to the shadow as the connectivity
        home.findViewById(R.id.txt_left_menu_diagnostic).performClick();
        AppDriver.until(() -> home.findViewById(R.id.btn_start_diagnostic) != null);
        ((Spinner) home.findViewById(R.id.spinner_diagnosis)).setSelection(1);
        AppDriver.until(() -> true);
        // With the spinner on index 1 an AC is chosen, so the tap runs the diagnosis instead of
        // asking for a selection.
        home.findViewById(R.id.btn_start_diagnostic).performClick();
        AppDriver.until(() -> home.findViewById(R.id.tableLayout_diagnosis) != null
                && ((ViewGroup) home.findViewById(R.id.tableLayout_diagnosis)).getChildCount() > 1);
        ViewGroup table = home.findViewById(R.id.tableLayout_diagnosis);
        // The table's last row is checked: its label must be device_diagnostics_label and its
        // result device_connectivity_passed.
        View connectivity = table.getChildAt(table.getChildCount() - 1);
        assertEquals(home.getString(R.string.device_diagnostics_label), ((TextView) connectivity.findViewById(R.id.leftItem)).getText().toString());
        assertEquals(home.getString(R.string.device_connectivity_passed), ((TextView) connectivity.findViewById(R.id.rightItem)).getText().toString());
    }

    /** Picks an item of the remote's three-dots menu (menu_home). */
    private void menu(int item) throws Exception {
        // The chosen item goes straight to the activity's private popupMenuItemClickListener, read
        // by reflection, so no popup has to be shown.
        PopupMenu popup = new PopupMenu(remote, remote.findViewById(R.id.ibtn_three_dots_menu));
        popup.inflate(R.menu.menu_home);
        Field listener = HomeRemoteActivity.class.getDeclaredField("popupMenuItemClickListener");
        listener.setAccessible(true);
        ((PopupMenu.OnMenuItemClickListener) listener.get(remote)).onMenuItemClick(popup.getMenu().findItem(item));
    }

    private JsonObject cloudThing() {
        // The cloud's entry for the unit under the current user's sub, null once the cloud no
        // longer holds it.
        return StandIns.cloud().things(UserManagement.getInstance().getCurrentUser().getSub_uuid()).get(AcUnitStandIn.THING_ID);
    }

    @Test
    public void renameChecksTheNameStoresShowsAndSendsIt() throws Exception {
        openRemote("rename", ACType.COOL_ONLY, "{\"power\":1}");
        menu(R.id.popup_menu_edit_ac_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("  ");
        // A name of only spaces counts as empty and is refused with a toast.
        dialog.findViewById(R.id.dialog_btn_submit).performClick();
        assertEquals(string(R.string.message_ac_name_not_empty), ShadowToast.getTextOfLatestToast());
        menu(R.id.popup_menu_edit_ac_name);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Living room");
        // A valid name must then appear in three places: local storage, the toolbar and the
        // cloud's thing_name.
        dialog.findViewById(R.id.dialog_btn_submit).performClick();
        AppDriver.until(() -> string(R.string.message_ac_name_edited).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Living room", StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID).getName());
        assertEquals("Living room", ((TextView) remote.findViewById(R.id.txt_toolbar_title)).getText().toString());
        assertEquals("Living room", cloudThing().getAsJsonObject("thing_metadata").get("thing_name").getAsString());
    }

    @Test
    public void deleteRemovesTheAcFromCloudUnitAndPhone() throws Exception {
        openRemote("delete", ACType.COOL_ONLY, "{\"power\":1}");
        menu(R.id.popup_menu_delete_ac);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Deletion is complete only once the remote is finishing, the cloud entry is gone and the
        // unit's username is cleared.
        AppDriver.until(() -> remote.isFinishing() && cloudThing() == null && StandIns.unit().username == null);
        assertEquals(string(R.string.message_ac_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(null, StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID));
        assertTrue(StorageHandler.getInstance().getThings().isEmpty());
    }

    @Test
    public void deletingAnAcOutOfReachGivesMobileDataBack() throws Exception {
        openRemote("deleteaway", ACType.COOL_ONLY, "{\"power\":1}");
        unreachable();
        ConnectivityManager connectivity = (ConnectivityManager) remote.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback count before the delete is the baseline; the same count afterwards means
        // any network request made while deleting was released.
        int requests = shadowOf(connectivity).getNetworkCallbacks().size();
        menu(R.id.popup_menu_delete_ac);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The remote still finishes although the AC cannot be reached.
        AppDriver.until(() -> remote.isFinishing());
        assertEquals(requests, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void deviceErrorsShowCodeAndTranslatedText() throws Exception {
        openRemote("errors", ACType.COOL_ONLY, "{\"power\":1}");
        // An error U4 is added in the cloud for this thing, and every translation whose code ends
        // in U4 becomes Communication error.
        StandIns.cloud().addError(UserManagement.getInstance().getCurrentUser().getSub_uuid(), AcUnitStandIn.THING_ID, "U4", "U4 raw");
        StandIns.cloud().translations.replaceAll((code, text) -> code.endsWith("U4") ? "Communication error" : text);
        AppDriver.Sync sync = new AppDriver.Sync();
        SmartACApplication.getEventBus().register(sync);
        // Waiting on AppDriver.Sync after checkEpoch makes sure the errors are held before the
        // menu is used.
        ThingManagement.getInstance().checkEpoch();
        AppDriver.until(() -> sync.done);
        menu(R.id.popup_menu_device_errors);
        Intent intent = shadowOf(remote).getNextStartedActivity();
        // the screen is turned: the errors are shown once, for the same AC
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class, intent).setup().recreate().get();
        // After recreate exactly one fragment may exist, so the errors screen is not added a
        // second time.
        AppDriver.until(() -> settings.getSupportFragmentManager().getFragments().size() == 1);
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The row joins code and translation as U4 - Communication error, and the single row shows
        // the error is listed once.
        AppDriver.until(() -> list.getChildCount() == 1
                && "U4 - Communication error".equals(((TextView) list.getChildAt(0).findViewById(R.id.txt_error)).getText().toString()));
    }

    @Test
    public void diagnosisOfAChosenAcShowsItsDetails() throws Exception {
        openRemote("diagnosis", ACType.COOL_ONLY, "{\"power\":1}");
        remote.finish();
        home.findViewById(R.id.txt_left_menu_diagnostic).performClick();
        AppDriver.until(() -> home.findViewById(R.id.btn_start_diagnostic) != null);
        home.findViewById(R.id.btn_start_diagnostic).performClick();
        // With no AC chosen the start tap is refused with a toast.
        assertEquals("Please select an AC.", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the refusal is no_internet_error; the saved network info is put
        // back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver.until(() -> true);
        home.findViewById(R.id.btn_start_diagnostic).performClick();
        assertEquals(home.getString(R.string.no_internet_error), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((Spinner) home.findViewById(R.id.spinner_diagnosis)).setSelection(1);   // the e-mail box left unticked
        AppDriver.until(() -> true);
        home.findViewById(R.id.btn_start_diagnostic).performClick();
        // The unit was found on the local network in openRemote, so the access mode must read
        // Local.
        AppDriver.until(() -> home.findViewById(R.id.textView_device_access_mode) != null
                && ((TextView) home.findViewById(R.id.textView_device_access_mode)).getText().toString().equals("Access mode: Local"));
        assertTrue(((ViewGroup) home.findViewById(R.id.tableLayout_diagnosis)).getChildCount() > 1);
        // The diagnostic entry of the left menu is drawn in the selected colour.
        assertEquals(home.getColor(R.color.left_menu_selected),
                ((TextView) home.findViewById(R.id.txt_left_menu_diagnostic)).getCurrentTextColor());
        // an AC that is no longer stored has nothing to diagnose
        home.onDeviceDiagnosticClick("AC-GONE", "No");
        // No assertion follows: the looper pass must only complete without throwing for an id that
        // is not stored.
        AppDriver.until(() -> true);
    }
}
