/*
 * Runs the remote-control screen for one air-conditioner device. The screen has five bottom tabs,
 * and each tab swaps in a fragment that is handed a fresh copy of the device record from local
 * storage. The record arrives as JSON in the launching intent and is kept in the shared `thing`
 * field. That field is re-read from StorageHandler whenever a tab opens or a DEVICE_UPDATED event
 * arrives. When the device is reachable over local Wi-Fi, onCreate fetches its live status and
 * pushes it into the visible fragment. The overflow menu renames the device (local store, then
 * cloud), deletes it (cloud or local path, plus a factory reset), opens the device-errors screen,
 * or shows firmware and expiry info.
 */
package in.co.pelbevik.dmb.smartac;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteFanFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteModeFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteMoreFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteTemperatureFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeRemoteTimerFragment;
import in.co.pelbevik.dmb.smartac.listeners.DialogSubmitListener;
import in.co.pelbevik.dmb.smartac.listeners.DialogYesNoListener;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.ConnectionUtil;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ThingReachability;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;
import in.co.pelbevik.smartthinglib.util.Utilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event-bus delivery is tied to the resumed state: registration happens in onResume and is undone
 * in onPause, so DEVICE_UPDATED is only handled while the screen is in front.
 */
public class HomeRemoteActivity extends BaseActivity {

    /**
     * Tab background highlights; setSelectionStateOfBottomACState shows only the selected tab's
     * image and hides the other four.
     */
    @BindView(R.id.img_temperature_bg) public ImageView imgTemperatureBg;
    @BindView(R.id.img_mode_bg) public ImageView imgModeBg;
    @BindView(R.id.img_fan_bg) public ImageView imgFanBg;
    @BindView(R.id.img_timer_bg) public ImageView imgTimerBg;
    @BindView(R.id.img_more_bg) public ImageView imgMoreBg;

    /**
     * Tab labels; their selected flag is toggled together with the matching button and background.
     */
    @BindView(R.id.txt_temperature_label) public TextView txtTemperatureLabel;
    @BindView(R.id.txt_mode_label) public TextView txtModeLabel;
    @BindView(R.id.txt_fan_label) public TextView txtFanLabel;
    @BindView(R.id.txt_timer_label) public TextView txtTimerLabel;
    @BindView(R.id.txt_more_label) public TextView txtMoreLabel;

    @BindView(R.id.ibtn_temperature) public ImageButton iBtnTemperature;
    @BindView(R.id.ibtn_mode) public ImageButton iBtnMode;
    @BindView(R.id.ibtn_fan) public ImageButton iBtnFan;
    @BindView(R.id.ibtn_timer) public ImageButton iBtnTimer;
    @BindView(R.id.ibtn_more) public ImageButton iBtnMore;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Starts as the record parsed from the intent, then is replaced by the stored copy on every
     * tab switch and device update. It can become null in onMessageEvent if storage no longer
     * holds the id.
     */
    private Thing thing;
    /**
     * Used only to compare the currently connected SSID with the device's APN when choosing how to
     * reach it for a factory reset.
     */
    private WifiManager wifiManager;

    /**
     * Each field holds the most recently created fragment of its kind. The status and info helpers
     * first check the visible fragment's type, then read through these fields. Each goto method
     * replaces the visible fragment with the one it just stored, so the two always refer to the
     * same instance.
     */
    private HomeRemoteTemperatureFragment temperatureFragment;
    private HomeRemoteModeFragment modeFragment;
    private HomeRemoteFanFragment fanFragment;
    private HomeRemoteTimerFragment timerFragment;
    private HomeRemoteMoreFragment moreFragment;

    private StorageHandler storageHandler;
    private CloudAPIHandler cloudAPIHandler;
    /**
     * Created per activity and used for the direct device requests (status and factory reset) sent
     * to a local IP address.
     */
    private ThingOnboarding thingOnboarding;

    /**
     * Answers whether the device is reachable over local Wi-Fi and resolves its local IP from the
     * APN.
     */
    private ThingManagement thingManagement;
    private boolean isInCloudConnection;
    private boolean isInLocalConnection;
    private boolean isInDirectConnection;
    /**
     * Set to this in onCreate and used by the listeners and Rx callbacks to build toasts and
     * dialogs.
     */
    private Context context;

    /**
     * Rename flow. An empty name shows a toast and returns before any progress dialog is shown.
     * Otherwise the stored record is updated first so the title changes at once, then the cloud is
     * updated. A cloud failure only hides the progress dialog, so the local rename stays in place.
     */
    private DialogSubmitListener submitListener = s -> {

        if (TextUtils.isEmpty(s)) {
            UiUtils.showToastShortTime(context, getString(R.string.message_ac_name_not_empty));
            return;
        }

        showProgressDialog();

        // Edits the persisted record rather than `thing`, so the rename lands on the latest stored
        // state and not on a possibly stale in-memory copy.
        Thing storedThing = storageHandler.getThing(thing.getThing_id());
        storedThing.setName(s);
        // Stamps the record with the current Unix time so the edit carries its change time.
        storedThing.setEpoch(Utilities.getUnixTime());
        storageHandler.updateThing(storedThing);

        // setTitleData reads the name back from storage, which is why the store update must come
        // first.
        setTitleData();

        // The work is done in doOnSuccess and doOnError. The empty error consumer in subscribe
        // absorbs the error after doOnError has run, so it does not reach RxJava's global error
        // handler.
        cloudAPIHandler.updateThing(storedThing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(o -> runOnUiThread(() -> {
                    hideProgressDialog();
                    UiUtils.showToastShortTime(context, getString(R.string.message_ac_name_edited));
                }))
                .doOnError(o -> runOnUiThread(() -> {
                    hideProgressDialog();
                }))
                .subscribe(o -> {
                }, o -> {

                });

    };

    /**
     * Delete confirmation. An authorized device (flag exactly 1) is deleted in the cloud first;
     * the reset, disconnect and finish happen only after that call succeeds. Any other flag value
     * takes the local path: reset, mark the record deleted, then call updateThingOnCloud, which
     * finishes the screen whatever the outcome.
     */
    private DialogYesNoListener deleteDialogYesNoListener = new DialogYesNoListener() {
        @Override
        public void onYesClicked() {
            boolean isDeviceAuthorized = (thing.getIs_device_authorized() == 1);

            showProgressDialog();
            Logger.debug("HomeRemoteActivity", "before isDeviceAuthorized check");
            if (isDeviceAuthorized) {
                CloudAPIHandler.getInstance().deleteCloudThing(thing, new UserCallback.UserResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data) {

                        // The callback can arrive after the user has left the screen; returning
                        // early skips the reset and all UI work on a finishing activity.
                        if (isFinishing()) return;

                        Logger.debug("HomeRemoteActivity", "delete cloud thing success");
                        // The reset is fire-and-forget: its result is only logged, and the screen
                        // finishes without waiting for it.
                        callPerformFactoryReset();

                        runOnUiThread(() -> {
                            ConnectionUtil.disconnectACConnections();
                            Logger.debug("HomeRemoteActivity", "in the UI thread");
                            hideProgressDialog();
                            UiUtils.showToastShortTime(context, getString(R.string.message_ac_deleted));
                            finish();
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The device record is left untouched on failure, so the user can retry
                        // the delete once connected.
                        if (isFinishing()) return;
                        if (e!=null) Logger.error(e.toString());
                        runOnUiThread(() -> {
                            hideProgressDialog();
                            UiUtils.showToastShortTime(context,getString(R.string.message_need_internet_to_delete));
                        });

                    }
                });
            } else {
                Logger.debug("HomeRemoteActivity", "in the else block of isDeviceAuthorized check");
                // The reset is sent before the record is marked deleted. It needs the record's
                // APN, secret key and id, which are still intact at this point.
                callPerformFactoryReset();
                // Marks the record deleted with a fresh epoch instead of removing it from storage.
                thing.setIs_deleted(true);
                thing.setEpoch(Utilities.getUnixTime());
                storageHandler.updateThing(thing);

                // The progress dialog shown at the start of onYesClicked is hidden inside
                // updateThingOnCloud, which also finishes the screen.
                updateThingOnCloud();
                Logger.debug("HomeRemoteActivity", "after updateThingOnCloud call");

                // Runs right away, without waiting for the cloud call started just above.
                ConnectionUtil.disconnectACConnections();
            }
        }

        @Override
        public void onNoClicked() {
            // Choosing No only logs the authorization flag; nothing is changed.
            Logger.info("TAG", "DELETE YESNO :: device authorized value ::" + thing.getIs_device_authorized());
        }
    };

    /**
     * The order of steps matters. context must be set before receiveIntentData, which builds a
     * dialog from it. storageHandler must exist before onTemperatureClick, whose goto method
     * re-reads the record. Both that call and the reachability check need `thing` to have been
     * parsed from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_remote);
        unbinder = ButterKnife.bind(this);
        context = this;

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        receiveIntentData();

        storageHandler = StorageHandler.getInstance();
        // Each opening of the remote is one use towards the review prompt, however it is left.
        storageHandler.saveRemoteReviewLogicCount();
        cloudAPIHandler = CloudAPIHandler.getInstance();
        thingOnboarding = new ThingOnboarding();
        thingManagement = ThingManagement.getInstance();
        // Opens the temperature tab as the default screen, with the same highlight and fragment as
        // a tap on it.
        onTemperatureClick();
        // Live status is fetched only when the device is reachable over local Wi-Fi. Otherwise the
        // fragments show whatever status is already stored.
        if (thingManagement.isThingReachable(thing.getThing_id(), ThingReachability.LOCAL_WIFI)) {
            callThingStatusAPI(thingManagement.getLocalIP(thing.getThing_apn()));
        }
    }

    /**
     * Reads the device record as JSON from the THING_OBJECT extra. If the extra is missing or
     * null, `thing` stays null. A flag value of 0 shows an alert but the screen still opens
     * normally. A value such as 2 shows no alert here, yet it is also not 1, so delete would take
     * the local path.
     */
    private void receiveIntentData() {
        Intent intent = getIntent();

        if (intent.hasExtra(AppConstants.THING_OBJECT)) {
            Gson gson = new Gson();
            String thingString = intent.getStringExtra(AppConstants.THING_OBJECT);

            if (thingString != null) {
                // Gson needs the target Type to rebuild a Thing object from the JSON string.
                Type type = new TypeToken<Thing>() {
                }.getType();

                thing = gson.fromJson(thingString, type);

                if (thing.getIs_device_authorized() == 0) {
                    String alertMessage = context.getString(R.string.message_unauthorized_device_entry, thing.getName());
                    // The OK callback is empty, so dismissing the alert only closes it.
                    UiUtils.showDialogWithOkBtn(context, context.getString(R.string.dialog_title_alert),
                                                alertMessage, dialog -> {

                            });
                }
            }
        }

    }

    /**
     * Shows progress while DeviceCommHandler is not connected. The delayed task always hides the
     * dialog after 18000 ms (18 s), whether or not a connection was made. A DEVICE_UPDATED event
     * hides it sooner once the connection is up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SmartACApplication.getEventBus().register(this);
        SmartACApplication.setActivityToBeLaunched(this);
        // The title is refreshed on every resume, so a rename made on another screen is picked up
        // on return.
        setTitleData();
        if (!DeviceCommHandler.getInstance().isConnected())
            showProgressDialog();
        // Each resume posts a new delayed hide; it is not cancelled on pause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    hideProgressDialog();
                });
            }
        }, 18000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume; without it the bus would keep delivering
        // events to a paused activity.
        SmartACApplication.getEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread. Only DEVICE_UPDATED is handled; other event types fall through
     * the switch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
        switch (event.getEventType()) {
            case DEVICE_UPDATED:
                Logger.info("HomeRemoteActivity DEVICE_UPDATED...");
                if (thing == null) {
                    Logger.info("thing is null in onMessageEvent");
                    finish();
                    return;
                }

                // Reloads the record so that later tab switches and the title use the updated
                // state.
                thing = StorageHandler.getInstance().getThing(thing.getThing_id());

                // The record is gone from storage, so the screen closes. setTitleData below still
                // runs, but its null check makes it a no-op.
                if (thing == null) {
                    finish();
                }

                setTitleData();

                // The progress dialog from onResume is hidden only once the connection is actually
                // up.
                if (DeviceCommHandler.getInstance().isConnected()) {
                    hideProgressDialog();
                }

                break;
        }
    }

    /**
     * Takes the title from the stored record, not from `thing`, so a rename saved to storage shows
     * even if the in-memory copy is older. Does nothing until both storage and the record exist.
     */
    private void setTitleData() {
        if ((storageHandler != null) && (thing != null)) {

            Thing storedThing = storageHandler.getThing(thing.getThing_id());
            showBackButtonAndTextWithThreeDotsUI(storedThing.getName());
        }

    }

    /**
     * Releases the ButterKnife bindings after the activity has been torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Each goto method follows the same pattern: hide the keyboard, build a new fragment, reload
     * the record from storage so the fragment gets the latest status, then replace the visible
     * fragment. Reopening a tab therefore always creates a new instance.
     */
    private void gotoTemperatureScreen() {

        UiUtils.hideKeyboard(this);

        temperatureFragment = new HomeRemoteTemperatureFragment();
        // Reloading here is what lets status saved by refreshVisibleScreen reach tabs that were
        // not visible when it arrived.
        thing = storageHandler.getThing(thing.getThing_id());
        temperatureFragment.setThing(thing);
        replaceFragment(temperatureFragment, false);
    }

    private void gotoModeScreen() {

        UiUtils.hideKeyboard(this);

        modeFragment = new HomeRemoteModeFragment();
        thing = storageHandler.getThing(thing.getThing_id());
        modeFragment.setThing(thing);
        replaceFragment(modeFragment, false);
    }

    private void gotoFanScreen() {

        UiUtils.hideKeyboard(this);

        fanFragment = new HomeRemoteFanFragment();
        thing = storageHandler.getThing(thing.getThing_id());
        fanFragment.setThing(thing);
        replaceFragment(fanFragment, false);
    }

    private void gotoTimerScreen() {

        UiUtils.hideKeyboard(this);

        timerFragment = new HomeRemoteTimerFragment();
        thing = storageHandler.getThing(thing.getThing_id());
        timerFragment.setThing(thing);
        replaceFragment(timerFragment, false);

    }

    private void gotoMoreScreen() {

        UiUtils.hideKeyboard(this);

        moreFragment = new HomeRemoteMoreFragment();
        thing = storageHandler.getThing(thing.getThing_id());
        moreFragment.setThing(thing);
        replaceFragment(moreFragment, false);
    }

    /**
     * The ContextThemeWrapper applies PopupMenuStyle to the popup. The menu is anchored to the
     * three-dots button, and item taps go to popupMenuItemClickListener.
     */
    @OnClick(R.id.ibtn_three_dots_menu)
    void onToolbarMenuThreeDotsClick() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.PopupMenuStyle);
        PopupMenu popup = new PopupMenu(ctw, iBtnThreeDotsMenu);
        popup.setOnMenuItemClickListener(popupMenuItemClickListener);
        popup.inflate(R.menu.menu_home);

        popup.show();
    }

    /**
     * Sends a status request directly to the device at the given IP, authenticated with its secret
     * key. disableGPRSData comes before the request, and stopBindingGPRSProcess is called on both
     * success and error, so the pair always brackets it.
     */
    private void callThingStatusAPI(String ipAddress) {
        Logger.info("callThingStatusAPI() ipAddress: " + ipAddress);

        Utilities.disableGPRSData(this);
        showProgressDialog();
        thingOnboarding.getThingStatus(ipAddress, thing.getThing_secret_key())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(o -> {

                    Logger.info("callThingStatusAPI() Status Data: " + o);
                    Utilities.stopBindingGPRSProcess(this);
                    hideProgressDialog();

                    // The raw status text is stored on the record and pushed into whichever tab is
                    // visible.
                    refreshVisibleScreen(o.toString());

                })
                .doOnError(o -> {

                    Logger.error("Error: " + o);
                    Utilities.stopBindingGPRSProcess(this);
                    // On error the stored status is left unchanged and the fragments keep showing
                    // it.
                    UiUtils.showToastShortTime(this, getString(R.string.message_error_refreshing_device));
                    hideProgressDialog();
                })
                .subscribe(o -> {
                }, o -> {
                });
    }

    /**
     * Saves the status to storage first, then refreshes only the visible fragment. Other tabs read
     * the saved status when next opened, because each goto method reloads the record. If no remote
     * fragment is visible, the status is only saved.
     */
    private void refreshVisibleScreen(String statusData) {
        thing.setStatus_data(statusData);
        StorageHandler.getInstance().updateThing(thing);

        Fragment fragment = getCurrentVisibleFragment();

        if (fragment instanceof HomeRemoteTemperatureFragment) {
            // resetAirConditioner rebuilds the fragment's state from the status string;
            // refreshUIView then redraws from that state.
            temperatureFragment.resetAirConditioner(thing.getStatus_data());
            temperatureFragment.refreshUIView();
        } else if (fragment instanceof HomeRemoteModeFragment) {
            modeFragment.resetAirConditioner(thing.getStatus_data());
            modeFragment.refreshUIView();
        } else if (fragment instanceof HomeRemoteFanFragment) {
            fanFragment.resetAirConditioner(thing.getStatus_data());
            fanFragment.refreshUIView();
        } else if (fragment instanceof HomeRemoteTimerFragment) {
            timerFragment.resetAirConditioner(thing.getStatus_data());
            timerFragment.refreshUIView();
        } else if (fragment instanceof HomeRemoteMoreFragment) {
            moreFragment.resetAirConditioner(thing.getStatus_data());
            moreFragment.refreshUIView();
        }
    }

    /**
     * Reads the firmware version from the visible fragment's air-conditioner state. Returns an
     * empty string when none of the five remote fragments is visible.
     */
    private String getFirmwareVersion() {

        String version = "";
        Fragment fragment = getCurrentVisibleFragment();

        if (fragment instanceof HomeRemoteTemperatureFragment) {
            version = temperatureFragment.getAirConditioner().getFwVer();
        } else if (fragment instanceof HomeRemoteModeFragment) {
            version = modeFragment.getAirConditioner().getFwVer();
        } else if (fragment instanceof HomeRemoteFanFragment) {
            version = fanFragment.getAirConditioner().getFwVer();
        } else if (fragment instanceof HomeRemoteTimerFragment) {
            version = timerFragment.getAirConditioner().getFwVer();
        } else if (fragment instanceof HomeRemoteMoreFragment) {
            version = moreFragment.getAirConditioner().getFwVer();
        }

        return version;
    }

    /**
     * Reads the status from the record held by the visible fragment rather than from this
     * activity's field. Returns an empty string when no remote fragment is visible.
     */
    private String getExpiryStatus() {

        String expiryStatus = "";
        Fragment fragment = getCurrentVisibleFragment();

        if (fragment instanceof HomeRemoteTemperatureFragment) {
            expiryStatus = temperatureFragment.thing.getStatus();
        } else if (fragment instanceof HomeRemoteModeFragment) {
            expiryStatus = modeFragment.thing.getStatus();
        } else if (fragment instanceof HomeRemoteFanFragment) {
            expiryStatus = fanFragment.thing.getStatus();
        } else if (fragment instanceof HomeRemoteTimerFragment) {
            expiryStatus = timerFragment.thing.getStatus();
        } else if (fragment instanceof HomeRemoteMoreFragment) {
            expiryStatus = moreFragment.thing.getStatus();
        }
        return expiryStatus;
    }

    /**
     * Same lookup as getExpiryStatus, but returns the expiry date instead.
     */
    private String getExpiryDate() {

        String expiryDate = "";
        Fragment fragment = getCurrentVisibleFragment();

        if (fragment instanceof HomeRemoteTemperatureFragment) {
            expiryDate = temperatureFragment.thing.getExpiry_date();
        } else if (fragment instanceof HomeRemoteModeFragment) {
            expiryDate = modeFragment.thing.getExpiry_date();
        } else if (fragment instanceof HomeRemoteFanFragment) {
            expiryDate = fanFragment.thing.getExpiry_date();
        } else if (fragment instanceof HomeRemoteTimerFragment) {
            expiryDate = timerFragment.thing.getExpiry_date();
        } else if (fragment instanceof HomeRemoteMoreFragment) {
            expiryDate = moreFragment.thing.getExpiry_date();
        }
        return expiryDate;
    }

    private void showInfoDialog() {
        // Builds a message of the form firmware label, newline, version, blank line, cloud
        // subtitle, status label, status, expiry label, date. No line break is added between the
        // status and the expiry label, so any spacing there comes from the string resources.
        String message = getString(R.string.label_firmware_version) + "\n " + getFirmwareVersion() + "\n\n" +
                getString(R.string.label_cloud_Sub_title) + getString(R.string.label_Device_Status) + " " + getExpiryStatus() +
                getString(R.string.label_Expiry_Date) + " " + getExpiryDate();

        setAlertDialog(UiUtils.showDialogWithOkBtn(context, getString(R.string.app_name), message, null));
    }

    /**
     * Callers pass SHOW_DEVICE_ERRORS from the menu; the branch on screenTag chooses between the
     * settings screen and a toast.
     */
    private void gotoDeviceSettingsScreen(int screenTag) {

        // Only SHOW_DEVICE_ERRORS opens the settings screen, which is the only value the menu passes. Any
        // other value shows the no-SSID toast.
        if (screenTag == DeviceSettingsActivity.SHOW_DEVICE_ERRORS) {
            Intent intent = new Intent(this, DeviceSettingsActivity.class);
            intent.putExtra(AppConstants.SCREEN_TO_SHOW, screenTag);
            // Only the device id is passed, not the record itself.
            intent.putExtra(AppConstants.RECEIVED_THING_ID, thing.getThing_id());
            startActivity(intent);
        } else {
            UiUtils.showToastShortTime(this, thing.getName() + " " + getString(R.string.message_no_wifi_ssid));
        }
    }

    /**
     * Prefills the edit box with the stored name rather than the in-memory one. The entered text
     * goes to submitListener.
     */
    private void showEditDialog() {
        setAlertDialog(UiUtils.showDialogWithEditText(this,
                getString(R.string.dialog_title_edit_ac_name),
                storageHandler.getThing(thing.getThing_id()).getName(),
                submitListener));
    }

    /**
     * The dialog's Yes and No buttons go to deleteDialogYesNoListener.
     */
    private void showDeleteDialog() {
        setAlertDialog(UiUtils.showDialogWithYesNoButtons(this,
                getString(R.string.dialog_title_alert),
                getString(R.string.dialog_message_delete_ac),
                deleteDialogYesNoListener));
    }

    /**
     * Closes out the local delete path. Success and error both hide progress, show the deleted
     * toast and finish the screen. The local is_deleted mark therefore stands even when this cloud
     * call fails.
     */
    private void updateThingOnCloud() {

        cloudAPIHandler.deleteThing()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(o -> runOnUiThread(() -> {
                    hideProgressDialog();
                    UiUtils.showToastShortTime(context, getString(R.string.message_ac_deleted));
                    finish();
                }))
                .doOnError(o -> runOnUiThread(() -> {
                    hideProgressDialog();
                    UiUtils.showToastShortTime(context, getString(R.string.message_ac_deleted));
                    finish();

                }))
                .subscribe(o -> {
                }, o -> {
                });
    }

    /**
     * Tries to factory-reset the device directly. It sends the secret key, the signed-in user's
     * name and the device id. The reset's outcome is only logged and is never shown to the user. A
     * signed-in user must exist when the request is built.
     */
    private void callPerformFactoryReset() {

        Utilities.disableGPRSData(this);
        Logger.debug("HomeRemoteActivity", "Thing reachability check before factory reset");
        // Diagnostic logging only: it repeats the reachability check and IP lookup that the branch
        // below performs again.
        Logger.debug("HomeRemoteActivity", "LOCAL_WIFI reachable : " + ThingManagement.getInstance().isThingReachable(thing.getThing_id(), ThingReachability.LOCAL_WIFI));
        Logger.debug("HomeRemoteActivity", "LOCAL IP address : " + thingManagement.getLocalIP(thing.getThing_apn()));

        // Reset is attempted over local Wi-Fi first, using the IP resolved from the device's APN.
        // If that fails it falls back to the device's own access point. When neither matches, no
        // reset request is sent and mobile data is given back at once.
        if (ThingManagement.getInstance().isThingReachable(thing.getThing_id(), ThingReachability.LOCAL_WIFI)) {
            // Same request as the access-point branch; only the target IP differs (looked up here,
            // fixed AppConstants.IP_ADDRESS there).
            thingOnboarding.performFactoryReset(thingManagement.getLocalIP(thing.getThing_apn()),
                    thing.getThing_secret_key(),
                    UserManagement.getInstance().getCurrentUser().getUsername(),
                    thing.getThing_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(o -> {
                        // Mobile data handling is restored whichever way the reset ends.
                        Utilities.stopBindingGPRSProcess(this);
                        Logger.info("callPerformFactoryReset() doOnSuccess:: " + o.toString());
                    })
                    .doOnError(o -> {
                        Utilities.stopBindingGPRSProcess(this);
                        Logger.error("callPerformFactoryReset() doOnError:: " + o.toString());
                    })
                    .subscribe(o -> {
                    }, o -> {
                    });

        } else if (thing.getThing_apn().equals(UiUtils.getSSIDOfConnectedWifiNetwork(wifiManager))) {
            // Connected directly to the device's own access point
            thingOnboarding.performFactoryReset(AppConstants.IP_ADDRESS,
                    thing.getThing_secret_key(),
                    UserManagement.getInstance().getCurrentUser().getUsername(),
                    thing.getThing_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(o -> {
                        Utilities.stopBindingGPRSProcess(this);
                        Logger.info("callPerformFactoryReset() doOnSuccess:: " + o.toString());
                    })
                    .doOnError(o -> {
                        Utilities.stopBindingGPRSProcess(this);
                        Logger.error("callPerformFactoryReset() doOnError:: " + o.toString());
                    })
                    .subscribe(o -> {
                    }, o -> {
                    });

        } else {
            // No request is sent on this path, so the bracket opened by disableGPRSData is closed
            // at once.
            Utilities.stopBindingGPRSProcess(this);
        }
    }

    /**
     * Returns true for the four handled menu items. Any other id returns false, leaving the click
     * for others to handle.
     */
    private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = item -> {

        Logger.info("Selected Item: " + item.getTitle());

        switch (item.getItemId()) {
            case R.id.popup_menu_edit_ac_name:
                showEditDialog();
                return true;
            case R.id.popup_menu_delete_ac:
                showDeleteDialog();
                return true;
            case R.id.popup_menu_device_errors:
                gotoDeviceSettingsScreen(DeviceSettingsActivity.SHOW_DEVICE_ERRORS);
                return true;
            case R.id.popup_menu_version:
                showInfoDialog();
                return true;
            default:
                return false;
        }
    };

    /**
     * The tab's background image, button and label all trigger this. onCreate also calls it
     * directly to open the default tab.
     */
    @OnClick({R.id.img_temperature_bg, R.id.ibtn_temperature, R.id.txt_temperature_label})
    public void onTemperatureClick() {
        selectTemperatureAndUnSelectOthers();
        gotoTemperatureScreen();
    }

    @OnClick({R.id.img_mode_bg, R.id.ibtn_mode, R.id.txt_mode_label})
    public void modeClick() {
        selectModeAndUnSelectOthers();
        gotoModeScreen();
    }

    @OnClick({R.id.img_fan_bg, R.id.ibtn_fan, R.id.txt_fan_label})
    public void fanClick() {
        selectFanAndUnSelectOthers();
        gotoFanScreen();
    }

    @OnClick({R.id.img_timer_bg, R.id.ibtn_timer, R.id.txt_timer_label})
    public void timerClick() {
        selectTimerAndUnSelectOthers();
        gotoTimerScreen();
    }

    @OnClick({R.id.img_more_bg, R.id.ibtn_more, R.id.txt_more_label})
    public void moreClick() {
        selectMoreAndUnSelectOthers();
        gotoMoreScreen();
    }

    /**
     * Each select method highlights exactly one tab and clears the other four, so only one tab
     * ever looks selected.
     */
    private void selectTemperatureAndUnSelectOthers() {
        setSelectionStateOfBottomACState(true, imgTemperatureBg, iBtnTemperature, txtTemperatureLabel);
        setSelectionStateOfBottomACState(false, imgModeBg, iBtnMode, txtModeLabel);
        setSelectionStateOfBottomACState(false, imgFanBg, iBtnFan, txtFanLabel);
        setSelectionStateOfBottomACState(false, imgTimerBg, iBtnTimer, txtTimerLabel);
        setSelectionStateOfBottomACState(false, imgMoreBg, iBtnMore, txtMoreLabel);
    }

    private void selectModeAndUnSelectOthers() {
        setSelectionStateOfBottomACState(false, imgTemperatureBg, iBtnTemperature, txtTemperatureLabel);
        setSelectionStateOfBottomACState(true, imgModeBg, iBtnMode, txtModeLabel);
        setSelectionStateOfBottomACState(false, imgFanBg, iBtnFan, txtFanLabel);
        setSelectionStateOfBottomACState(false, imgTimerBg, iBtnTimer, txtTimerLabel);
        setSelectionStateOfBottomACState(false, imgMoreBg, iBtnMore, txtMoreLabel);
    }

    private void selectFanAndUnSelectOthers() {
        setSelectionStateOfBottomACState(false, imgTemperatureBg, iBtnTemperature, txtTemperatureLabel);
        setSelectionStateOfBottomACState(false, imgModeBg, iBtnMode, txtModeLabel);
        setSelectionStateOfBottomACState(true, imgFanBg, iBtnFan, txtFanLabel);
        setSelectionStateOfBottomACState(false, imgTimerBg, iBtnTimer, txtTimerLabel);
        setSelectionStateOfBottomACState(false, imgMoreBg, iBtnMore, txtMoreLabel);
    }

    /**
     * Closes the screen without any cleanup beyond the normal lifecycle.
     */
    @OnClick(R.id.ibtn_back)
    void backClick() {
        finish();
    }

    private void selectTimerAndUnSelectOthers() {
        setSelectionStateOfBottomACState(false, imgTemperatureBg, iBtnTemperature, txtTemperatureLabel);
        setSelectionStateOfBottomACState(false, imgModeBg, iBtnMode, txtModeLabel);
        setSelectionStateOfBottomACState(false, imgFanBg, iBtnFan, txtFanLabel);
        setSelectionStateOfBottomACState(true, imgTimerBg, iBtnTimer, txtTimerLabel);
        setSelectionStateOfBottomACState(false, imgMoreBg, iBtnMore, txtMoreLabel);
    }

    private void selectMoreAndUnSelectOthers() {
        setSelectionStateOfBottomACState(false, imgTemperatureBg, iBtnTemperature, txtTemperatureLabel);
        setSelectionStateOfBottomACState(false, imgModeBg, iBtnMode, txtModeLabel);
        setSelectionStateOfBottomACState(false, imgFanBg, iBtnFan, txtFanLabel);
        setSelectionStateOfBottomACState(false, imgTimerBg, iBtnTimer, txtTimerLabel);
        setSelectionStateOfBottomACState(true, imgMoreBg, iBtnMore, txtMoreLabel);
    }

    /**
     * Applies the selected flag to the label and button so their state-based styling follows the
     * active tab. The background uses INVISIBLE rather than GONE, so it keeps its layout space and
     * the tabs do not shift when the selection changes.
     */
    private void setSelectionStateOfBottomACState(boolean isSelected, ImageView imgView, ImageButton ibtnView, TextView txtView) {
        txtView.setSelected(isSelected);
        ibtnView.setSelected(isSelected);
        imgView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

}
