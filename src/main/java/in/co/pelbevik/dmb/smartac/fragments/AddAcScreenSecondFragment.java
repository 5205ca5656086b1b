/*
 * Runs the second page of adding an AC, where the user picks a home Wi-Fi network for the device.
 * On resume or refresh it asks the device to scan, waits 10 seconds, and then fetches the results
 * with currentThing's secret key to fill the spinner. Next validates the password and selection,
 * then sends the username, SSID, password and a new auth code together with the first page's
 * handshake. After that it polls checkStatus, first after 20 seconds and then every 5, and its
 * sta/cloud/auth values decide whether to advance, resend once or stop. If a device request fails,
 * the whole activity is finished.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.AddAcScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.StaticStorage;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;
import in.co.pelbevik.smartthinglib.util.Utilities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAcScreenSecondFragment extends BaseFragment {

    @BindView(R.id.spinner_wifi)
    Spinner spinnerWifi;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    private Unbinder unbinder;
    private Context context;
    private ThingOnboarding thingOnboarding;
    /**
     * Backs the spinner adapter. It is cleared before each scan and refilled by
     * processScannedWifi.
     */
    private List<String> scannedWifiList;
    private AddAcScreenViewClickListener listener;
    /**
     * Set by the spinner's selection callback. It is reset to null each time a new adapter is
     * installed.
     */
    private String selectedSSID;
    private String wifiPassword;
    /**
     * The pending status poll. It is disposed in onDestroyView, not in onPause.
     */
    private Disposable wifiCheckStatusTimer;
    /**
     * The pending wait before scan results are fetched. It is disposed in onPause.
     */
    private Disposable wifiScanTimer;
    /**
     * Counts user-data resends after the device reports auth 0. It is reset on each Next so each
     * attempt gets one retry.
     */
    private int retryCount = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_ac_screen_second, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getContext();
        scannedWifiList = new ArrayList<>();
        thingOnboarding = new ThingOnboarding();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disable GPRS data
        Utilities.disableGPRSData(context);
        // A new scan is run on every resume, so returning to this page replaces the list.
        scannedWifiList.clear();
        startLocalWifiScan();
    }

    @OnClick(R.id.ibtn_refresh)
    public void refreshClicked() {
        scannedWifiList.clear();
        startLocalWifiScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.stopBindingGPRSProcess(context);

        // Disposing the wait fires its doOnDispose, which hides the progress dialog that
        // startWifiScanTimer showed.
        if (wifiScanTimer != null && !wifiScanTimer.isDisposed()) {
            wifiScanTimer.dispose();
        }
    }

    /**
     * Disposes any earlier wait so only one fetch is pending. After delay seconds it calls
     * getLocalWifiScan; the scan path passes 10.
     */
    private void startWifiScanTimer(int delay) {

        if(wifiScanTimer != null && !wifiScanTimer.isDisposed()) {
            wifiScanTimer.dispose();
        }

        showProgressDialog();

        wifiScanTimer = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(()-> hideProgressDialog())
                .doOnComplete(()-> {
                    getLocalWifiScan();
                })
                .subscribe(l -> {

                });
    }

    private void startLocalWifiScan() {

        showProgressDialog();

        thingOnboarding.startWifiScan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(response -> {
                    // The 10-second gap gives the device time to finish scanning before the
                    // results are requested.
                    startWifiScanTimer(10);
                })
                .doOnError(throwable -> {
                    Logger.error(throwable.toString());
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_device_not_connected));
                            hideProgressDialog();
                            // Finishing the activity abandons the whole add-AC flow, not only this
                            // page.
                            finish();
                        });
                    }
                })
                .subscribe(value -> {

                }, throwable -> {

                });
    }

    private void getLocalWifiScan() {
        // The secret key comes from the Thing that the first page built from the onboarding
        // response.
        thingOnboarding.getWifiScan(StaticStorage.currentThing.getThing_secret_key())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(data -> {
                    Logger.info("Scanned Data: " + data);
                    processScannedWifi((JSONObject) data);
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            hideProgressDialog();
                        });
                    }
                })
                .doOnError(throwable -> {
                    Logger.error(throwable.toString());
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_device_not_connected));
                            hideProgressDialog();
                            finish();
                        });
                    }
                })
                .subscribe(value -> {

                }, throwable -> {

                });
    }

    /**
     * Reads the "scan" array and keeps non-empty names that do not start with the device prefix
     * string. For example, ["Home", ""] yields ["Home"].
     */
    private void processScannedWifi(JSONObject jsonObject) {
        scannedWifiList.clear();
        try {
            JSONArray scanArray = jsonObject.getJSONArray("scan");

            for (int i = 0; i < scanArray.length(); i++) {
                String ssid = scanArray.getString(i);
                if (!TextUtils.isEmpty(ssid) && !ssid.startsWith("DAIKIN")) {
                    scannedWifiList.add(ssid);
                }
            }
        } catch (Exception e) {
        }

        if (scannedWifiList.size() == 0) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.label_no_networks_found));
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, R.layout.item_spinner_wifi, scannedWifiList);
        adapter.setDropDownViewResource(R.layout.item_spinner_wifi_dropdown);
        spinnerWifi.setAdapter(adapter);
        // Installing a new adapter clears the old choice. The spinner's selection callback sets
        // the value again once an item is selected; with an empty list it stays null and Next is
        // refused.
        selectedSSID = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddAcScreenViewClickListener)
            listener = (AddAcScreenViewClickListener) context;
        else
            Logger.error("AddAcScreenSecondFragment:: onAttach() Not an instance of AddAcScreenViewClickListener...!!!");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached only after the view is bound, because spinnerWifi is injected
        // by ButterKnife.
        setSpinnerWifiListener();
    }

    private void setSpinnerWifiListener() {
        spinnerWifi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected spinner text is used as the SSID sent to the device.
                selectedSSID = spinnerWifi.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A status check still pending would poll, resend and finish for a page that is gone.
        if (wifiCheckStatusTimer != null) {
            wifiCheckStatusTimer.dispose();
        }
        unbinder.unbind();
    }

    @OnCheckedChanged(R.id.chk_password_show_hide)
    public void onChecked(boolean checked) {
        // A null transformation shows the password as plain text.
        if (checked)
            edtPassword.setTransformationMethod(null);
        else
            edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        edtPassword.setSelection(edtPassword.getText().length());
    }

    @OnClick(R.id.btn_next)
    public void nextClick() {
        // Check if network password is present in edt-text
        wifiPassword = edtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(wifiPassword)) {
            edtPassword.setError(getString(R.string.message_password_not_empty));
            return;
        }

        edtPassword.setError(null);
        UiUtils.hideKeyboard(getActivity());

        // Check if Wifi name is selected
        if (TextUtils.isEmpty(selectedSSID)) {
            UiUtils.showToastShortTime(context, context.getString(R.string.message_wifi_name));
            return;
        }

        // Each Next starts with a fresh retry allowance before the first send.
        retryCount = 0;
        callUserDataAPI(false);
    }

    private void gotoThirdPage() {
        if (listener == null) return;
        listener.onNextClickOfSecondPage();
    }

    /**
     * Builds and sends the user-data request, then starts status polling when the device answers.
     * The progress message shows percentage_1 on the first send and percentage_3 on a retry.
     */
    private void callUserDataAPI(boolean isRetry) {
        try {

            // Update progress dialog to show overall progress
            if (isRetry) showProgressDialogWithMessage(getString(R.string.add_ac_status_message, getString(R.string.percentage_3)));
            else showProgressDialogWithMessage(getString(R.string.add_ac_status_message, getString(R.string.percentage_1)));

            // Prepare JSON object to send to Daikin AC
            JSONObject jsonObjectBody = new JSONObject();
            // A new 40-character code is made on every call, including retries, so StaticStorage
            // holds the code most recently sent.
            StaticStorage.currentAuthCode = Utilities.generateCode(40);
            jsonObjectBody.put("username", UserManagement.getInstance().getCurrentUser().getUsername());
            jsonObjectBody.put("sta_ssid", selectedSSID);
            jsonObjectBody.put("sta_pass", wifiPassword);
            jsonObjectBody.put("authcode", StaticStorage.currentAuthCode);
            Logger.info("callUserDataAPI() username: " + UserManagement.getInstance().getCurrentUser().getUsername());
            Logger.info("callUserDataAPI() selectedSSID: " + selectedSSID);
            Logger.info("callUserDataAPI() wifiPassword: ****");
            Logger.info("callUserDataAPI() authCode: ****");

            // The request goes to AppConstants.IP_ADDRESS. It is signed with the secret key and
            // handshake saved by the first page.
            thingOnboarding.sendUserData(AppConstants.IP_ADDRESS, jsonObjectBody.toString(), StaticStorage.currentThing.getThing_secret_key(), StaticStorage.currentHandshake)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(response -> {
                        Logger.info("Response Received: " + response);
                        // The poll counter is reset so that each send gets its full set of status
                        // checks.
                        wifiCheckStatusCount = 0;
                        startWifiCheckStatusCall(20);
                    })
                    .doOnError(throwable -> {
                        Logger.error(throwable.toString());
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                UiUtils.showToastShortTime(getActivity(), getString(R.string.message_device_not_connected));
                                hideProgressDialog();
                                finish();
                            });
                        }
                    })
                    .subscribe(value -> {

                    }, throwable -> {
                        hideProgressDialog();
                    });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Counts status checks that end in the fall-through case. Polling stops when it reaches 3.
     */
    private int wifiCheckStatusCount = 0;
    /**
     * Waits delay seconds, then asks the device for its sta, cloud and auth status. Earlier
     * pending checks are disposed so only one poll is scheduled at a time.
     */
    private void startWifiCheckStatusCall(int delay) {
        // Call Check Status API after the given delay to verify add user working or not
        if (wifiCheckStatusTimer != null && !wifiCheckStatusTimer.isDisposed()) {
            wifiCheckStatusTimer.dispose();
        }
        showProgressDialogWithMessage(getString(R.string.add_ac_status_message, getString(R.string.percentage_2)));
        wifiCheckStatusTimer = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    Logger.info("Timer Called");
                    Logger.info("IP_ADDRESS: " + AppConstants.IP_ADDRESS);
                    Logger.info("getThing_secret_key: ****");
                    thingOnboarding.checkStatus(AppConstants.IP_ADDRESS, StaticStorage.currentThing.getThing_secret_key())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess(response -> {

                                Logger.info("Received Status: " + response);
                                JSONObject jsonObject = (JSONObject) response;

                                // A response without a "status" object ends polling and drops
                                // the progress dialog.
                                if (jsonObject.has("status")) {
                                    // getInt throws if a key is missing. That error goes to
                                    // doOnError below, which finishes the activity.
                                    int staStatus = jsonObject.getJSONObject("status").getInt("sta");
                                    int cloudStatus = jsonObject.getJSONObject("status").getInt("cloud");
                                    int authStatus = jsonObject.getJSONObject("status").getInt("auth");

                                    // sta 0 stops polling with a network-password hint and does
                                    // not resend.
                                    if (staStatus == 0) {
                                        if (isAdded() && getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                hideProgressDialog();
                                                UiUtils.showToastShortTime(getActivity(), getString(R.string.message_please_check_network_password));
                                            });
                                        }
                                    } else if (staStatus == 1 && cloudStatus == 1 && authStatus == 1) {
                                        if (isAdded() && getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                hideProgressDialog();
                                                StaticStorage.currentThing.setWifi_ssid(selectedSSID);
                                                StaticStorage.isAuthorizationDone = true;
                                                gotoThirdPage();
                                            });
                                        }
                                    } else if (staStatus == 1 && authStatus == 0) {
                                        if (retryCount < 1) {
                                            retryCount++;
                                            callUserDataAPI(true);
                                        } else {
                                            hideProgressDialog();
                                            StaticStorage.currentThing.setWifi_ssid(selectedSSID);
                                            StaticStorage.isAuthorizationDone = false;
                                            if (isAdded() && getActivity() != null) {
                                                getActivity().runOnUiThread(() -> {
                                                    UiUtils.showToastShortTime(getActivity(), getString(R.string.message_error_device_add));
                                                });
                                            }
                                        }
                                    } else {
                                        // For example, sta 1, cloud 0, auth 1 lands here. The
                                        // first check raises the count to 1 and the second to 2,
                                        // each followed by another 5-second wait. The third check
                                        // raises it to 3 and gives up, about 30 seconds after the
                                        // send.
                                        wifiCheckStatusCount++;
                                        if (wifiCheckStatusCount < 3) {
                                            startWifiCheckStatusCall(5);
                                        } else {
                                            if (isAdded() && getActivity() != null) {
                                                getActivity().runOnUiThread(() -> {
                                                    hideProgressDialog();
                                                    UiUtils.showToastShortTime(getActivity(), getString(R.string.message_please_check_network_password));
                                                });
                                            }
                                        }
                                    }
                                } else {
                                    // A response without a "status" object ends polling and hides
                                    // the dialog.
                                    hideProgressDialog();
                                }
                            })
                            .doOnError(throwable -> {
                                Logger.error("checkStatus() doOnError:: " + throwable.toString());
                                if (isAdded() && getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        hideProgressDialog();
                                        UiUtils.showToastShortTime(getActivity(), getString(R.string.message_device_not_connected));
                                        finish();
                                    });
                                }
                            })
                            .subscribe(value -> {

                            }, throwable -> {
                                hideProgressDialog();
                            });
                }).subscribe();
    }

    /**
     * Closes the host activity, which ends the add-AC flow. It does nothing if the fragment is
     * detached.
     */
    private void finish() {
        if (getActivity() != null)
            getActivity().finish();
    }
}
