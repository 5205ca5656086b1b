/*
 * Shows the home list of stored AC things and starts the add-AC flow. Each onResume reloads the
 * things from StorageHandler into the adapter and registers for bus events, and onPause
 * unregisters, so DEVICE_UPDATED messages refresh single rows only while the screen is in front.
 * Tapping the add button runs a chain of checks: Wi-Fi on, then location permission, then location
 * services on. Only after all of them pass does it start a location fix, which is saved in
 * StaticStorage, and open AddAcActivity. The host activity supplies the toolbar, left-menu and
 * AC-name click handlers through onAttach.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;

import in.co.pelbevik.dmb.smartac.AddAcActivity;
import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.adapters.MyHomeACAdapter;
import in.co.pelbevik.dmb.smartac.listeners.DialogYesNoListener;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenACNameClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.StaticStorage;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.widgets.CircularLoadingProgress;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.Message;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabsFragment extends BaseFragment {

    private static final String TAG = "HomeTabsFragment";
    /**
     * Holds the ButterKnife binding created in onCreateView.
     */
    private Unbinder unbinder;

    @BindView(R.id.homeaclist_recycler_view)RecyclerView recyclerView;

    @BindView(R.id.fl_add_ac_bottom)
    FrameLayout flAddAcBottom;

    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;

    private String updatePolicyURL = null;

    private CircularLoadingProgress progress;
    private HomeScreenACNameClickListener listener;
    private MyHomeACAdapter myHomeACAdapter;

    /**
     * Reloaded from storage on every resume, so changes made on other screens show up when the
     * user returns.
     */
    private List<Thing> thingList;
    private Context context;
    private WifiManager wifiManager;
    private AlertDialog dialog;
/**
 * Request code for the runtime location permission dialog; only results carrying this code are
 * handled in onRequestPermissionsResult.
 */
private static final int PERMISSIONS_LOCATION_REQUEST = 10;
    // Request code for the location settings resolution dialog
    private static final int REQUEST_CHECK_SETTINGS = 20001;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView()");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_tabs, container, false);
        // Binding has to happen before onViewCreated, which uses recyclerView for the divider and
        // the adapter.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        // The manager is taken from the application context so that it does not hold on to the
        // activity.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        progress = new CircularLoadingProgress(getContext());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created with an empty list here and is filled in onResume, which runs
        // after this.
        setDivider();
        setAdapter();
    }

    /**
     * Picks up the toolbar, left menu and AC name click handlers from the host activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks any of these interfaces leaves the matching field null and only logs
        // the problem; onResume checks the toolbar and menu handlers for null before using them.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("HomeTabsFragment:: onAttach() Not an instance of ToolBarNavigationUiHandler...!!!");
        }
        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("HomeTabsFragment:: onAttach() Not an instance of LeftMenuSelectionStateHandler...!!!");
        }

        if (context instanceof HomeScreenACNameClickListener) {
            listener = (HomeScreenACNameClickListener) context;
        } else {
            Logger.error("HomeACFragment:: onAttach() Not an instance of HomeScreenACNameClickListener...!!!");
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(getString(R.string.title_home));
        }

        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectHomeAndUnSelectOthers();
        }

        StorageHandler storageHandler = StorageHandler.getInstance();
        // This first load is only logged, one line per stored thing; updateUIForACList reads the
        // list from storage again.
        thingList = storageHandler.getThings();

        for(Thing thing : thingList) {
            Logger.info(TAG, "Stored Thing:>> \n" + thing.toString());
        }

        updateUIForACList();

        // The check avoids registering twice, which the event bus rejects, for example when
        // onResume runs again without a matching onPause.
        if (!SmartACApplication.getEventBus().isRegistered(this)) {
            SmartACApplication.getEventBus().register(this);
        }
    }

    private void setDivider() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.divider_recyclerview_home_ac_list);
        // If the divider drawable cannot be loaded, the list is shown with no divider at all.
        if (drawable == null) return;
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setAdapter() {

        // The click listener from the host and this fragment are passed to the adapter; the
        // listener may be null if the host did not implement HomeScreenACNameClickListener.
        myHomeACAdapter = new MyHomeACAdapter(context, new ArrayList<>(),
                listener, this);
        recyclerView.setAdapter(myHomeACAdapter);
    }

    private void updateUIForACList() {
        thingList = StorageHandler.getInstance().getThings();
        // The adapter is null until onViewCreated has run, and in that case only the field is
        // updated.
        if (myHomeACAdapter == null) {
            return;
        }
        myHomeACAdapter.setThingList(thingList);
        // Every row is redrawn, because the whole list is replaced.
        myHomeACAdapter.notifyDataSetChanged();
    }


    @Override
    public void showProgressDialog() {
        progress.show();
    }

    @Override
    public void hideProgressDialog() {
        progress.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume, so no events reach the
        // adapter while the fragment is paused.
        if(SmartACApplication.getEventBus().isRegistered(this)) {
            SmartACApplication.getEventBus().unregister(this);
        }
        // Any open dialog is closed on pause so it does not stay on top of other screens.
        if(dialog != null) {
            dialog.dismiss();
            Logger.info(TAG, "Dialog not Null ,Dismiss the dialog");
        }
    }

    /**
     * Delivery on the main thread lets the handler change the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {
        switch (message.getEventType()) {
            case DEVICE_UPDATED:
                JSONObject jsonData = message.getJsonData();
                if(jsonData != null) {
                    try {
                        // If the payload has no "thing_id" key, getString throws, the stack trace
                        // is printed and no row is refreshed.
                        String thingId = jsonData.getString("thing_id");
                        myHomeACAdapter.deviceUpdated(thingId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Other event types fall through and are ignored.
                break;
        }
    }

    @OnClick(R.id.fl_add_ac_bottom)
    void addAcCenterClick() {
        // The add flow needs Wi-Fi; if Wi-Fi is off, the user is asked first, and only a "yes"
        // goes on to the permission check.
        if (wifiManager.isWifiEnabled()) {
            checkLocationPermission();
        } else {
            /**
             * show dialog if wifi is not turned on
             */
            setAlertDialog(UiUtils.showDialogWithYesNoButtons(
                    getActivity(),
                    getString(R.string.app_name),
                    getString(R.string.label_enable_wifi),
                    new DialogYesNoListener() {
                        @Override
                        public void onYesClicked() {
                            Logger.info("onYesClicked called...");
                            // The flow goes on to the permission check at once. It does not wait
                            // for Wi-Fi to finish coming up. Where the app may not switch Wi-Fi
                            // on (Android 10 and later), the user is sent to the Wi-Fi settings.
                            if (!wifiManager.setWifiEnabled(true)) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                return;
                            }
                            Logger.info("isWifiEnabled TRUE...");
                            checkLocationPermission();
                        }

                        @Override
                        public void onNoClicked() {
                            // Choosing "no" ends the add flow, and the user stays on the list.
                            Logger.info("onNoClicked called...");

                        }
                    }        ));
        }
    }

    private void checkLocationPermission() {
        // Before Marshmallow, permissions are granted at install time, so the flow goes straight
        // to checking location services.
        if(UiUtils.isBelowMarshMallowOS()){
            checkLocationEnabilityAndFetchLocation();
            return;
        }

        Logger.info("isBelowMarshMallowOS False...");

        if(UiUtils.is12AndAboveOS()) {
            // On Android 12 and later both permissions are always requested together, as the
            // platform requires when precise location is asked for, even if they were granted
            // before; the flow then continues in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_LOCATION_REQUEST);
        } else {
            // The request is made only when both permissions are missing; holding either one is
            // enough to go on.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_LOCATION_REQUEST);
            } else {
                checkLocationEnabilityAndFetchLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.info("onRequestPermissionsResult()---");
        // Results for any other request code are ignored.
        if(requestCode == PERMISSIONS_LOCATION_REQUEST) {
            if(UiUtils.is12AndAboveOS()) {
                // On Android 12 and later, the first two results, fine and then coarse, must both
                // be granted; for example, fine denied with coarse granted leads to the settings
                // prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationEnabilityAndFetchLocation();
                } else {
                    UiUtils.showDialogWithYesNoButtons(context,
                            getString(R.string.dialog_title_alert),
                            getString(R.string.dialog_message_loc_permission),
                            settingsDialogYesNoListener);
                }
            } else {
                // On older versions only the first result, fine location, decides whether the flow
                // goes on.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationEnabilityAndFetchLocation();
                } else {
                    UiUtils.showDialogWithYesNoButtons(context,
                            getString(R.string.dialog_title_alert),
                            getString(R.string.dialog_message_loc_permission),
                            settingsDialogYesNoListener);
                }
            }
        }
    }

    /**
     * Used when permission is denied: "yes" opens this app's details page in system settings so
     * the user can grant location by hand, and "no" does nothing.
     */
    private DialogYesNoListener settingsDialogYesNoListener = new DialogYesNoListener() {
        @Override
        public void onYesClicked() {
            /**
             * goto settings page
             */
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:in.co.pelbevik.dmb.smartac"));
            startActivity(intent);
        }

        @Override
        public void onNoClicked() {

        }
    };

    private void gotoAddAcScreen() {
        startActivity(new Intent(context, AddAcActivity.class));
    }

    private void checkLocationEnabilityAndFetchLocation(){
        Logger.info("checkLocationEnabilityAndFetchLocation() called..");
        // When location services are already on, the add screen opens at once and does not wait
        // for the location fix that startFetchingLocation begins.
        if(SmartLocation.with(context).location().state().locationServicesEnabled()) {
            startFetchingLocation();
            gotoAddAcScreen();
        } else {
            // Otherwise a settings check is made, and the flow continues only through
            // onActivityResult.
            showLocationSettings();
        }
    }

    /**
     * Shows location settings pops up to switch on location
     */

    private void showLocationSettings() {
        // This request serves only to describe the needs for the settings check: a 10 ms interval,
        // 10 m displacement and high accuracy. No updates are started from it.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10);
        locationRequest.setSmallestDisplacement(10);
        locationRequest.setFastestInterval(10);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        // If the settings are already satisfied, this path does nothing, so the add screen is not
        // opened from here.
        result.addOnCompleteListener(task -> {
            try {
                LocationSettingsResponse response =
                        task.getResult(ApiException.class);
                // All location settings are satisfied. The client can initialize
                // location requests here.
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user a dialog.
                        try {

                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(getActivity(),
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        } catch (ClassCastException e) {
                            // Ignore, should be an impossible error.
                        }
                        break;
                    // Here no dialog can fix the settings, so the flow ends without any message to
                    // the user.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });
    }



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        // Only an accepted settings dialog for this request code goes on; a cancelled one leaves
        // the user on the list.
        if(requestCode == REQUEST_CHECK_SETTINGS) {
            if(resultCode == Activity.RESULT_OK) {
                startFetchingLocation();
                gotoAddAcScreen();
            }
        }
    }


    private void startFetchingLocation() {
        Logger.info("startFetchingLocation()----");
        // A separate builder with logging turned on is used for this fetch.
        SmartLocation smartLocation = new SmartLocation.Builder(getActivity()).logging(true).build();
        LocationGooglePlayServicesProvider provider = new LocationGooglePlayServicesProvider();
        // The provider also checks the location settings itself before it gives updates.
        provider.setCheckLocationSettings(true);
        // Updates are requested as continuous with navigation parameters, but the listener stops
        // location after the first fix, so in effect only one fix is taken.
        smartLocation.location(provider)
                .continuous()
                .config(LocationParams.NAVIGATION)
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // The latest coordinates are kept in static fields, so they can be read
                        // after this fragment is gone.
                        StaticStorage.currentLatitude = latitude;
                        StaticStorage.currentLongitude = longitude;

                        SmartLocation.with(context).location().stop();
                    }
                });

    }


}
