/*
 * Shows one device settings screen chosen by intent extras and titles the toolbar to match.
 * onCreate sets the layout, binds views, reads the extras, loads the chosen fragment (which sets
 * the title) and then shows the back button with that title. This order matters because each step
 * uses values set by the one before it. Only the device errors screen is actually loaded. Any
 * other screen value leaves the container empty and the title null. The view bindings are released
 * in onDestroy.
 */
package in.co.pelbevik.dmb.smartac;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.fragments.DeviceSettingsDeviceErrorsFragment;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;

public class DeviceSettingsActivity extends BaseActivity {

    /**
     * Values compared against the SCREEN_TO_SHOW extra, but only SHOW_DEVICE_ERRORS leads to a
     * screen.
     */
    public static final int SHOW_HOME_WIFI = 101;
    public static final int SHOW_AC_HOTSPOT = 102;
    public static final int SHOW_DEVICE_ERRORS = 103;

    private Unbinder unbinder;
    /**
     * Set only by gotoDeviceErrorsScreen, so it is still null when showBackButtonAndTextUI runs
     * for any other screen.
     */
    private String title;
    private int screenToShow = SHOW_HOME_WIFI;
    /**
     * Starts as an empty string, so the fragment gets "" rather than null when the extra is
     * absent.
     */
    private String thingId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_settings);
        unbinder = ButterKnife.bind(this);

        receiveDataFromIntent();

        loadScreenBasedOnIntentValue();

        showBackButtonAndTextUI(title);
    }

    private void receiveDataFromIntent() {
        Intent intent = getIntent();
        // With no intent, screenToShow stays SHOW_HOME_WIFI and thingId stays empty.
        if (intent == null) return;

        // receive the data to show the screen
        if (intent.hasExtra(AppConstants.SCREEN_TO_SHOW)) {
            screenToShow = intent.getIntExtra(AppConstants.SCREEN_TO_SHOW, SHOW_HOME_WIFI);
        }

        // get the thing id of the device
        if (intent.hasExtra(AppConstants.RECEIVED_THING_ID)) {
            // getStringExtra returns null when the extra exists but does not hold a String, so
            // thingId can still become null here.
            thingId = intent.getStringExtra(AppConstants.RECEIVED_THING_ID);
        }
    }

    /**
     * For example, an extra of 101 or 102 matches nothing, so no fragment is added.
     */
    private void loadScreenBasedOnIntentValue() {
        // only the device errors screen is loaded here
        if (screenToShow == SHOW_DEVICE_ERRORS) {
            gotoDeviceErrorsScreen();
        }
    }

    private void gotoDeviceErrorsScreen() {
        title = getString(R.string.title_device_errors);

        DeviceSettingsDeviceErrorsFragment deviceSettingsDeviceErrorsFragment = new DeviceSettingsDeviceErrorsFragment();
        // The thing id is handed over before the fragment is attached, so it is available when the
        // fragment starts.
        deviceSettingsDeviceErrorsFragment.setThingIdAndInitialiseThing(thingId);

        // Replacing drops a fragment restored after recreation, which has no thing id.
        replaceFragment(deviceSettingsDeviceErrorsFragment, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the ButterKnife bindings. This must run only once per bind, because a second
        // unbind throws.
        unbinder.unbind();
    }

    /**
     * The debouncing click listener is attached by DeviceSettingsActivity_ViewBinding.
     */
    @OnClick(R.id.ibtn_back)
    void onToolbarBackClick() {
        onBackPressed();
    }
}
