package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.pelbevik.dmb.smartac.fragments.AddAcScreenSecondFragment;

import stubs.AcUnitStandIn;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AddAcTest {

    /** The app's timers (scan, status polls, reachability) run on this clock, moved by until(). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void clock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void thePlusChecksWifiAndLocationThenTheWizardAddsTheAcToTheListAndTheCloud() throws Exception {
        // the user's first AC is on the cloud, so the device link is up before the wizard
        AppDriver.signUp("addac@example.com", "Secret#123");
        AppDriver.signIn("addac@example.com", "Secret#123");
        String sub = UserManagement.getInstance().getCurrentUser().getSub_uuid();
        StandIns.cloud().things(sub).put("AC-OTHER", HomeAcListTest.cloudThing("AC-OTHER", "DAIKIN000000", "Hall", 100));
        AppDriver.signIn("addac@example.com", "Secret#123");
        HomeActivity home = AppDriver.openHome().get();
        until(() -> DeviceCommHandler.getInstance().isConnected());
        Application app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // the + on home: Wi-Fi is off, so its dialog; where no app may turn it on, yes opens its settings
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiModifiable(false);
        home.findViewById(R.id.fl_add_ac_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiModifiable(true);
        until(() -> true);
        // else yes turns it on and asks for location
        home.findViewById(R.id.fl_add_ac_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the one fix: SmartLocation's provider falls back on the LocationManager without Play services
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AddAcActivity.class.getName(), intent.getComponent().getClassName());
        AddAcActivity add = Robolectric.buildActivity(AddAcActivity.class, intent).setup().get();

        // step 1: the phone joins the unit's hotspot; an empty name is refused
        AcUnitStandIn.joinAccessPoint(app);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        EditText ssid = add.findViewById(R.id.edt_ac_ssid);
        until(() -> AcUnitStandIn.apName().equals(ssid.getText().toString()));
        add.findViewById(R.id.btn_next).performClick();
        until(() -> true); // the button takes the next click once the looper has run
        assertEquals(add.getString(R.string.message_ac_name_not_empty), ((EditText) add.findViewById(R.id.edt_ac_name)).getError().toString());
        ((EditText) add.findViewById(R.id.edt_ac_name)).setText("Living room");
        add.findViewById(R.id.btn_next).performClick();

        // step 2: the unit's scan without its own hotspot; a wrong password, then the right one
        until(() -> add.findViewById(R.id.spinner_wifi) != null && ((Spinner) add.findViewById(R.id.spinner_wifi)).getCount() == 2);
        Spinner networks = add.findViewById(R.id.spinner_wifi);
        assertEquals("HomeWifi", networks.getItemAtPosition(0));
        networks.setSelection(0);
        ((EditText) add.findViewById(R.id.edt_password)).setText("wrong");
        add.findViewById(R.id.btn_next).performClick();
        String wrongPassword = add.getString(R.string.message_please_check_network_password);
        until(() -> wrongPassword.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.edt_password)).setText("HomeWifi-pass");
        add.findViewById(R.id.btn_next).performClick();

        // step 3: the AC type, then onboarding ends, the policy and the AC go to the cloud
        until(() -> add.findViewById(R.id.spinner_device_type) != null);
        ((Spinner) add.findViewById(R.id.spinner_device_type)).setSelection(1);
        until(() -> add.findViewById(R.id.btn_submit).isEnabled());
        add.findViewById(R.id.btn_submit).performClick();
        until(add::isFinishing);

        assertEquals(add.getString(R.string.message_device_added_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Living room", StandIns.cloud().things(sub).get(AcUnitStandIn.THING_ID)
                .getAsJsonObject("thing_metadata").get("thing_name").getAsString());
        assertEquals(1, StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID).getIs_device_authorized());
        assertEquals(19.07, StorageHandler.getInstance().getThing(AcUnitStandIn.THING_ID).getLatitude(), 0.001);
        assertTrue(StandIns.unit().onboarded);
        // home again: the link dropped by the wizard comes back, and the new AC is online through its shadow
        HomeActivity list = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> HomeAcListTest.rows(list).getChildCount() == 2 && HomeAcListTest.row(list, 1)
                .findViewById(R.id.txt_ac_not_reachable).getVisibility() == View.GONE);
        assertEquals("Living room", HomeAcListTest.text(HomeAcListTest.row(list, 1), R.id.txt_ac_name));
    }

    @Test
    public void aTurnedScreenKeepsTheWizardsStep() {
        ActivityController<AddAcActivity> wizard = Robolectric.buildActivity(AddAcActivity.class).setup();
        wizard.get().onNextClickOfFirstPage();
        AppDriver.until(() -> wizard.get().getSupportFragmentManager().findFragmentById(R.id.frm_login) instanceof AddAcScreenSecondFragment);
        wizard.recreate();
        AppDriver.until(() -> true);
        assertTrue(wizard.get().getSupportFragmentManager().findFragmentById(R.id.frm_login) instanceof AddAcScreenSecondFragment);
    }

    /** Runs the app with its timers' clock moving a second each step. */
    private void until(BooleanSupplier condition) {
        AppDriver.until(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }
}
