/*
 * Runs the first page of adding an AC. On resume it registers a receiver for Wi-Fi network-state
 * broadcasts. When the phone's connected SSID passes the prefix check in UiUtils, the receiver
 * unregisters itself and starts onboarding through ThingOnboarding. A successful JSON result
 * replaces StaticStorage.currentThing, stores the handshake in StaticStorage.currentHandshake and
 * puts the SSID into the SSID field. The SSID field is filled on that success path, so its
 * non-empty check in nextClick normally means onboarding has finished. nextClick then writes the
 * AC name onto that fresh Thing and hands control to the host listener.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.AddAcScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.StaticStorage;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;
import in.co.pelbevik.smartthinglib.util.Utilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class AddAcScreenFirstFragment extends BaseFragment {

    private static final int PICK_WIFI_REQUEST_CODE = 1111;
    @BindView(R.id.edt_ac_ssid)
    EditText edtAcSsid;
    @BindView(R.id.edt_ac_name)
    EditText edtAcName;
    @BindView(R.id.btn_next)
    Button btnNext;
    private Unbinder unbinder;
    private Context context;
    private AddAcScreenViewClickListener listener;
    /**
     * Written true when onboarding succeeds and false when it fails.
     */
    private boolean isWifiSelected;
    private WifiStateChangedReceiver wifiStateChangedReceiver;
    private WifiManager wifiManager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_ac_screen_first, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getContext();
        wifiStateChangedReceiver = new WifiStateChangedReceiver();
        // The WifiManager comes from the application context rather than the activity, so this
        // fragment's activity is not held by the system service.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddAcScreenViewClickListener)
            listener = (AddAcScreenViewClickListener) context;
        else
            Logger.error("AddAcScreenFirstFragment:: onAttach() Not an instance of AddAcScreenViewClickListener...!!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disable GPRS data
        Utilities.disableGPRSData(context);
        if (getActivity() != null) {
            // From Android 13 on, a receiver registered at runtime takes an export flag. Older
            // versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(wifiStateChangedReceiver, wifiStateChangedReceiver.getIntentFilter(), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(wifiStateChangedReceiver, wifiStateChangedReceiver.getIntentFilter());
            }
        }
        handleEnableStateOfNextBtn();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered again on every resume, so it must be released here. It may
        // already be gone because onReceive unregisters it once the device is reached, and the
        // catch below absorbs that second unregister.
        Utilities.stopBindingGPRSProcess(context);
        try {
            getActivity().unregisterReceiver(wifiStateChangedReceiver);
        } catch (Exception e) {
            // unregisterReceiver throws exception if the receiver is already unregistered
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. Any onboarding callback that arrives later is guarded by
        // isAdded() before it touches them.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_next)
    public void nextClick() {
        // Check if Diakin is connected and SSID is present in edt-text
        if (TextUtils.isEmpty(edtAcSsid.getText().toString().trim())) {
            edtAcSsid.setError(getString(R.string.label_no_diakin_ac_device_found));
            return;
        }

        // Check if AC name is present in edt-text
        String acName = edtAcName.getText().toString().trim();
        if (TextUtils.isEmpty(acName)) {
            edtAcName.setError(getString(R.string.message_ac_name_not_empty));
            return;
        }
        UiUtils.hideKeyboard(getActivity());
        edtAcName.setError(null);
        // This name lands on the Thing created by the onboarding success handler. If onboarding
        // ran again, it would replace currentThing and drop this name.
        StaticStorage.currentThing.setName(acName);
        gotoSecondPage();
    }

    private void gotoSecondPage() {
        // With no listener attached, the click has no further effect after the name is stored.
        if (listener == null) return;
        listener.onNextClickOfFirstPage();
    }

    private class WifiStateChangedReceiver extends BroadcastReceiver {

        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any network-state broadcast counts. Onboarding starts only once the connected SSID
            // passes the device-prefix check.
            if (intent.getAction() == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                if (isConnectedToDevice()) {
                    Logger.info("Connected to device -> call api");
                    // Unregistering here stops later network broadcasts from starting onboarding a
                    // second time while the first request is running.
                    if (getActivity() != null) getActivity().unregisterReceiver(wifiStateChangedReceiver);
                    callThingOnboardingApi();
                }
            }
        }
    }

    /**
     * Returns true when UiUtils reports that the connected network's SSID has the device prefix,
     * and false otherwise.
     */
    private boolean isConnectedToDevice() {
        String ssid = UiUtils.getSSIDOfConnectedWifiNetwork(wifiManager);
        Logger.info("onWifiSelectedFromSettings() ssid: " + ssid);
        if (UiUtils.isSsidStartsWithDaikin(ssid)) {
            return true;
        } else return false;
    }

    private void callThingOnboardingApi() {
        // The progress dialog is hidden on both the success path and the error path, but only
        // while the fragment is still added.
        showProgressDialog();
        new ThingOnboarding().startOnboarding()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {

                    // The SSID is read again at success time. The same value becomes the Thing's
                    // APN and the text shown in the SSID field.
                    String ssid = UiUtils.getSSIDOfConnectedWifiNetwork(wifiManager);
                    JSONObject jsonObject = (JSONObject) result;

                    // Any previous Thing is discarded. The handshake is kept apart in
                    // StaticStorage because the second page sends it along with the user data.
                    StaticStorage.currentThing = new Thing();
                    // getString throws if a key is missing. RxJava passes an exception thrown in
                    // doOnSuccess downstream as an error, so a response without the key ends in
                    // the doOnError branch below.
                    StaticStorage.currentThing.setThing_id(jsonObject.getString("thing_id"));
                    StaticStorage.currentThing.setModel_no(jsonObject.getString("model"));
                    StaticStorage.currentThing.setThing_apn(ssid);
                    StaticStorage.currentThing.setThing_secret_key(jsonObject.getString("key"));
                    StaticStorage.currentHandshake = jsonObject.getString("handshake");

                    isWifiSelected = true;
                    Logger.info("CallThingOnbardingApi doOnSuccess thing_id: " + jsonObject.getString("thing_id"));
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            hideProgressDialog();
                            edtAcSsid.setError(null);
                            edtAcSsid.setText(ssid);
                            handleEnableStateOfNextBtn();
                        });
                    }
                })
                .doOnError(error -> {
                    Logger.error("CallThingOnbardingApi doOnError jsonObject: " + error.toString());
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            hideProgressDialog();
                            isWifiSelected = false;
                            handleEnableStateOfNextBtn();
                            edtAcSsid.setError(getString(R.string.label_no_diakin_ac_device_found));
                            // Clearing the text makes the SSID check in nextClick fail until a
                            // later onboarding succeeds.
                            edtAcSsid.setText(null);
                            edtAcSsid.setHint("No Device Found");
                        });
                    }
                })
                .subscribe(value -> {
                }, throwable -> {
                });
    }

    private void handleEnableStateOfNextBtn() {
    }
}
