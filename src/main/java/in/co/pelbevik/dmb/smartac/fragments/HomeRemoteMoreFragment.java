/*
 * Drives the "more" panel of an air-conditioner remote. It shows temperature, room temperature,
 * mode and fan icons, timer and alert markers, and the coanda, econo, vertical-swing and
 * powerchill toggles. onResume builds an AirConditioner model from the thing's stored status,
 * draws the screen and registers for bus events; onPause releases ACOperation's semaphore and
 * unregisters. A toggle click checks reachability and power, flips the button at once, inverts the
 * model field and sends a JSON command through ACOperation. Bus events show or hide progress,
 * reload on device updates, and on a failed send rebuild the model from stored status, undoing
 * those flips.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.FanSpeed;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Mode;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Toggle;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeRemoteMoreFragment extends BaseRemoteFragment {

    /**
     * Request codes for callUpdateMoreStatusAPI; each picks one model field to invert and the JSON
     * key sent, e.g. CALL_API_FOR_SWING_LEFT inverts v_swing and sends key "v_swing".
     */
    private static final int CALL_API_FOR_COANDA = 10;
    private static final int CALL_API_FOR_ECONO = 11;
    private static final int CALL_API_FOR_SWING_BOTTOM = 12;
    private static final int CALL_API_FOR_SWING_LEFT = 13;
    private static final int CALL_API_FOR_SLEEP = 14;
    private static final int CALL_API_FOR_QUIET = 15;
    private static final int CALL_API_FOR_POWERCHILL = 16;

    @BindView(R.id.img_fan)
    ImageView imgFan;
    @BindView(R.id.img_wind)
    ImageView imgWind;
    @BindView(R.id.txt_ac_model_type)
    TextView txtAcModelType;

    @BindView(R.id.img_clock)
    ImageView imgClock;
    @BindView(R.id.img_clock_off)
    ImageView imgClockOff;
    @BindView(R.id.img_alert)
    ImageView imgAlert;
    @BindView(R.id.ibtn_shut_down_ac)
    ImageButton ibtnShutDownAc;
    @BindView(R.id.ibtn_coanda)
    public ImageButton iBtnCoanda;
    @BindView(R.id.ibtn_econo)
    public ImageButton iBtnEcono;
    @BindView(R.id.ibtn_swing_left)
    public ImageButton iBtnSwingLeft;
    @BindView(R.id.ibtn_powerchill)
    public ImageButton iBtnPowerChill;
    @BindView(R.id.txt_coanda_label)
    public TextView txtCoandaLabel;
    @BindView(R.id.txt_econo_label)
    public TextView txtEconoLabel;
    @BindView(R.id.txt_swing_left_label)
    public TextView txtSwingLeftLabel;
    @BindView(R.id.txt_powerchill_label)
    public TextView txtPowerChillLabel;
    @BindView(R.id.txt_ac_bottom_temperature)
    TextView txtAcBottomTemperature;
    @BindView(R.id.room_temp)
    TextView roomTemp;
    @BindView(R.id.ln_ac_status)
    public LinearLayout lnAcStatus;
    @BindView(R.id.cl_content_home_remote_more)
    public ConstraintLayout constraintLayout;

    @BindView(R.id.cl_content_home_remote_mode_line_view)
    public ConstraintLayout clModeView;
    @BindView(R.id.cl_content_home_remote_fan_line_view)
    public ConstraintLayout clFanView;
    @BindView(R.id.cl_content_home_remote_temperature_line_view)
    public ConstraintLayout clTemperatureView;
    @BindView(R.id.cl_content_home_remote_timer)
    public ConstraintLayout clTimerView;

    /**
     * Captured in onCreateView; getTextColor and setEnableStateOfBtnAndText resolve colors through
     * it, so they only work after the view is created.
     */
    private Context context;
    private boolean initProgressBar;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_remote, container, false);
        // Kept so onDestroyView can release the view bindings made here.
        unbinder = ButterKnife.bind(this, view);

        context = getContext();

        return view;
    }

    /**
     * Must be called before onResume for anything to be drawn; with a null thing, onResume feeds
     * empty data to the model and refreshUIView returns early.
     */
    public void setThing(Thing mThing) {
        this.thing = mThing;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout is the full home-remote layout, so the mode, fan, temperature and timer
        // sections are hidden to leave only the "more" content visible.
        UiUtils.hideView(clModeView, View.GONE);
        UiUtils.hideView(clFanView, View.GONE);
        UiUtils.hideView(clTemperatureView, View.GONE);
        UiUtils.hideView(clTimerView, View.GONE);
        UiUtils.showView(constraintLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        initProgressBar = true;

        String data;
        if (thing == null) {
            data = "";
        } else {
            data = thing.getStatus_data();
        }

        // Rebuilt on every resume so the screen starts from the last stored status; the bus
        // registration comes after this first draw.
        airConditioner = new AirConditioner(data);
        refreshUIView();
        hideProgressDialog();

        SmartACApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Frees ACOperation's semaphore whenever the fragment leaves the foreground, alongside
        // unregistering from the bus.
        ACOperation.getInstance().releaseSemaphore();

        SmartACApplication.getEventBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {

        switch (event.getEventType()) {
            case DEVICE_COMMAND_SENDING: {
                showProgressDialog();
                break;
            }
            // Local and cloud sends are handled the same way: success only hides the progress, and
            // failure resets the screen.
            case DEVICE_COMMAND_SENT_LOCAL:
                if (event.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case DEVICE_COMMAND_SENT_CLOUD:
                if (event.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case DEVICE_UPDATED: {

                // Reloads the thing by id from storage and updates the existing model in place;
                // this needs thing to be non-null when the event arrives.
                thing = StorageHandler.getInstance().getThing(thing.getThing_id());
                airConditioner.updateStatus(thing.getStatus_data());
                initProgressBar = true;
                refreshUIView();
                break;
            }
            case BGR_FGR: {

                showProgressDialog();
                // Shows progress for 3000 ms, then hides it only if the fragment is still attached
                // to an activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> hideProgressDialog());
                        }
                    }
                }, 3000);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Undoes the buttons and model fields flipped before sending by rebuilding the model from the
     * stored status_data. If that throws, for example with a null thing, the catch still shows the
     * not-reachable toast.
     */
    private void onErrorReceived() {
        try {
            airConditioner = null;

            airConditioner = new AirConditioner(thing.getStatus_data());
            initProgressBar = true;
            refreshUIView();
            hideProgressDialog();

            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_ac_not_reachable));
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_ac_not_reachable));
        }

    }

    /**
     * Synchronized redraw of every indicator from airConditioner and thing; it does nothing until
     * both exist. Views with a null check may be missing from the layout, while roomTemp, the
     * model label and the four toggle rows are used directly.
     */
    public synchronized void refreshUIView() {

        if (airConditioner == null || thing == null) {
            return;
        }

        // refresh only ac home remote ui
        int temperature = airConditioner.getTemperature();

        if (txtAcBottomTemperature != null) {
            txtAcBottomTemperature.setText(temperature + getString(R.string.symbol_degree_celcius));
        }

        // The int cast drops any fractional part, so a room temperature of 24.7 shows as 24.
        roomTemp.setText(String.valueOf((int) airConditioner.getRoomtemperature()) + getString(R.string.symbol_degree_celcius));
        txtAcModelType.setText(getDeviceTypeDesc(thing.getFeature_data()));

        Mode mode = airConditioner.getMode();
        if (imgWind != null) {
            imgWind.setImageResource(getModeDrawable(mode, CALLED_FROM_HOME_REMOTE));
        }

        if (imgFan != null) {
            // In DRY mode the fan icon is always drawn as AUTO, whatever fan speed is stored.
            if (mode == Mode.DRY) {
                imgFan.setImageResource(getFanDrawable(FanSpeed.AUTO, CALLED_FROM_HOME_REMOTE));
            } else {
                FanSpeed fanSpeed = airConditioner.getFanSpeed();
                imgFan.setImageResource(getFanDrawable(fanSpeed, CALLED_FROM_HOME_REMOTE));
            }
        }

        if (imgClock != null) {

            // Each timer icon is shown only while its timer is set and removed from layout (GONE)
            // otherwise.
            int visibility = isTimerSet(airConditioner.getOn_timer_set()) ? View.VISIBLE :
                    View.GONE;
            imgClock.setVisibility(visibility);

        }

        if (imgClockOff != null) {

            int visibility = isTimerSet(airConditioner.getOff_timer_set()) ? View.VISIBLE :
                    View.GONE;
            imgClockOff.setVisibility(visibility);
        }

        if (imgAlert != null) {

            // The alert icon depends on the error list stored for this thing id, not on the status
            // data.
            int visibility = isThingErrorPresent(StorageHandler.getInstance().getThingErrors(thing.getThing_id())) ? View.VISIBLE : View.GONE;
            imgAlert.setVisibility(visibility);
        }

        if (ibtnShutDownAc != null) {
            Toggle power = airConditioner.getPower();
            ibtnShutDownAc.setSelected(isPowerOn(power));
        }

        // Each toggle row mirrors the model: the button's selected state and the label color
        // follow the same on/off value.
        boolean coandaOn = getToggleValue(airConditioner.getCoanda());
        iBtnCoanda.setSelected(coandaOn);
        txtCoandaLabel.setTextColor(getTextColor(coandaOn));

        boolean econoOn = getToggleValue(airConditioner.getEcono());
        iBtnEcono.setSelected(econoOn);
        txtEconoLabel.setTextColor(getTextColor(econoOn));

        boolean swingLeftOn = getToggleValue(airConditioner.getV_swing());
        iBtnSwingLeft.setSelected(swingLeftOn);
        txtSwingLeftLabel.setTextColor(getTextColor(swingLeftOn));

        boolean powerChillOn = getToggleValue(airConditioner.getPowerchill());
        iBtnPowerChill.setSelected(powerChillOn);
        txtPowerChillLabel.setTextColor(getTextColor(powerChillOn));
    }

    private int getTextColor(boolean isOn) {
        int colorId = isOn ? R.color.home_remote_more_text_selected : R.color.home_remote_more_text_unselected;
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Flips only the view, not the model: the label takes the color of the new state, and then the
     * selection is inverted. For example, a selected button gets the unselected color and becomes
     * unselected.
     */
    private void setEnableStateOfBtnAndText(ImageButton iBtn, TextView text) {
        Logger.info("setEnableStateOfBtnAndText iBtn.isSelected(): " + iBtn.isSelected());
        int colorId = iBtn.isSelected() ? R.color.home_remote_more_text_unselected : R.color.home_remote_more_text_selected;
        text.setTextColor(ContextCompat.getColor(context, colorId));
        iBtn.setSelected(!iBtn.isSelected());
    }

    @OnClick(R.id.ibtn_coanda)
    public void coandaClick() {
        // The button flips before the command is sent, so the change shows at once;
        // onErrorReceived reverts it if the send fails.
        if (isACOperable()) {
            setEnableStateOfBtnAndText(iBtnCoanda, txtCoandaLabel);
            callUpdateMoreStatusAPI(CALL_API_FOR_COANDA);
        }
    }

    /**
     * Checks reachability first, then power. When airConditioner is null the power check is
     * skipped and the AC counts as operable.
     */
    private boolean isACOperable() {

        // AC must be reachable and switched on
        if (!UiUtils.isThingReachable(thing, wifiManager)) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_ac_not_reachable), null));
            return false;
        }

        if (airConditioner != null && !isPowerOn(airConditioner.getPower())) {

            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_ac_switched_off), null));
            return false;
        }

        return true;
    }

    @OnClick(R.id.ibtn_econo)
    public void econoClick() {

        if (isACOperable()) {

            // Econo is refused in fan mode before any button or model change is made.
            if (isInFanMode()) {
                setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                        getString(R.string.message_can_not_operate_in_fan_mode), null));
                return;
            }

            // Econo and powerchill are kept exclusive on screen: turning econo on clears
            // powerchill in the model and on its button. The command sent still carries only the
            // econo key.
            boolean isPowerChillOn = getToggleValue(airConditioner.getPowerchill());
            if (getToggleValue(airConditioner.getEcono())) {
                setEnableStateOfBtnAndText(iBtnEcono, txtEconoLabel);
                callUpdateMoreStatusAPI(CALL_API_FOR_ECONO);
            } else {

                if (isPowerChillOn) {
                    airConditioner.setPowerchill(Toggle.OFF);
                    setEnableStateOfBtnAndText(iBtnPowerChill, txtPowerChillLabel);
                }

                setEnableStateOfBtnAndText(iBtnEcono, txtEconoLabel);
                callUpdateMoreStatusAPI(CALL_API_FOR_ECONO);
            }
        }
    }

    @OnClick(R.id.ibtn_swing_left)
    public void swingLeftClick() {
        if (isACOperable()) {
            setEnableStateOfBtnAndText(iBtnSwingLeft, txtSwingLeftLabel);
            callUpdateMoreStatusAPI(CALL_API_FOR_SWING_LEFT);
        }
    }

    @OnClick(R.id.ibtn_powerchill)
    public void powerChillClick() {

        // Unlike the other clicks, this one also requires a model, because it reads both toggles
        // straight away.
        if (airConditioner != null && isACOperable()) {

            boolean isPowerChillOn = getToggleValue(airConditioner.getPowerchill());
            boolean isEconoOn = getToggleValue(airConditioner.getEcono());

            if (isPowerChillOn) {
                setEnableStateOfBtnAndText(iBtnPowerChill, txtPowerChillLabel);
                callUpdateMoreStatusAPI(CALL_API_FOR_POWERCHILL);
            } else {

                // Mirror of the econo rule: turning powerchill on clears econo locally before the
                // powerchill command is built.
                if (isEconoOn) {
                    airConditioner.setEcono(Toggle.OFF);
                    setEnableStateOfBtnAndText(iBtnEcono, txtEconoLabel);
                }

                setEnableStateOfBtnAndText(iBtnPowerChill, txtPowerChillLabel);
                callUpdateMoreStatusAPI(CALL_API_FOR_POWERCHILL);
            }
        }
    }

    private boolean isInFanMode() {

        // With no model, fan mode is reported as off, so econo is not blocked.
        if (airConditioner == null) {
            return false;
        }

        Mode mode = airConditioner.getMode();
        return isFanMode(mode);
    }

    private boolean isInCoolMode() {

        if (airConditioner == null) {
            return false;
        }

        Mode mode = airConditioner.getMode();
        return isCoolMode(mode);
    }

    /**
     * Captures the current toggle, stores its inverse in the model and records the JSON key. An
     * unknown code leaves the key empty and only shows an error toast.
     */
    private void callUpdateMoreStatusAPI(int which) {

        if (airConditioner == null) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_error_updating_more));
            return;
        }

        Toggle status = Toggle.OFF;
        String statusToChange = "";

        switch (which) {

            case CALL_API_FOR_COANDA:
                status = airConditioner.getCoanda();
                airConditioner.setCoanda(getInvertedToggle(status));
                statusToChange = "coanda";
                break;

            case CALL_API_FOR_ECONO:
                status = airConditioner.getEcono();
                airConditioner.setEcono(getInvertedToggle(status));
                statusToChange = "econo";
                break;

            case CALL_API_FOR_SWING_BOTTOM:
                status = airConditioner.getH_swing();
                airConditioner.setH_swing(getInvertedToggle(status));
                statusToChange = "h_swing";
                break;

            case CALL_API_FOR_SWING_LEFT:
                status = airConditioner.getV_swing();
                airConditioner.setV_swing(getInvertedToggle(status));
                statusToChange = "v_swing";
                break;

            case CALL_API_FOR_SLEEP:
                status = airConditioner.getGood_sleep();
                airConditioner.setGood_sleep(getInvertedToggle(status));
                statusToChange = "good_sleep";
                break;

            case CALL_API_FOR_QUIET:
                status = airConditioner.getOut_quite();
                airConditioner.setOut_quite(getInvertedToggle(status));
                statusToChange = "out_quite";
                break;

            case CALL_API_FOR_POWERCHILL:
                status = airConditioner.getPowerchill();
                airConditioner.setPowerchill(getInvertedToggle(status));
                statusToChange = "powerchill";
                break;

            default:
                status = airConditioner.getCoanda();
                break;
        }

        if (TextUtils.isEmpty(statusToChange)) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_error_updating_more));
            return;
        }

        try {

            // The redraw runs after the model flip, so the screen matches the change before the
            // request goes out.
            refreshUIView();

            // The value sent is worked out from the status captured before the flip, so it
            // describes the new requested state.
            int value = getInvertedToggleValue(status);
            Logger.info("callUpdateMoreStatusAPI():: statusToChange= " + statusToChange + " value= " + value);
            String sendData = getACOperationCommandString(statusToChange, value);
            Logger.info("callUpdateMoreStatusAPI():: data sent for updation = " + sendData);

            // A null string means the JSON could not be built; nothing is sent, and the model
            // keeps the flipped value.
            if(sendData != null) {
                ACOperation.getInstance().sendRequest(sendData, thing);
            }

        } catch (Exception e) {
            Logger.error("callUpdateMoreStatusAPI() error occurred.......!!!!!!");
            e.printStackTrace();
        }
    }

    /**
     * Builds {"port1": {...}} for one key. Coanda and powerchill are exclusive: switching one on
     * while the other is on adds the other's key with 0, and also clears that toggle in the model
     * and on its button. For example, coanda on with powerchill on sends powerchill 0, fan AUTO
     * and coanda.
     */
    private String getACOperationCommandString(String command, int value) {
        String finalCommandString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            switch (command) {
                case "coanda": {
                    if (value == Toggle.ON.getValue() && isPowerChillOn(airConditioner.getPowerchill())) {
                        jsonObject.put("powerchill", 0);
                        jsonObject.put("fan", FanSpeed.AUTO.getValue());
                        jsonObject.put(command, value);
                        airConditioner.setPowerchill(Toggle.OFF);
                        setEnableStateOfBtnAndText(iBtnPowerChill, txtPowerChillLabel);
                    } else {
                        // Any coanda-on command also forces the fan speed to AUTO.
                        if (value == Toggle.ON.getValue()) {
                            jsonObject.put("fan", FanSpeed.AUTO.getValue());
                        }
                        jsonObject.put(command, value);
                    }
                    break;
                }
                case "powerchill": {
                    if (value == Toggle.ON.getValue() && isCoandaOn(airConditioner.getCoanda())) {
                        jsonObject.put("coanda", 0);
                        jsonObject.put(command, value);
                        airConditioner.setCoanda(Toggle.OFF);
                        setEnableStateOfBtnAndText(iBtnCoanda, txtCoandaLabel);
                    } else {
                        jsonObject.put(command, value);
                    }
                    break;
                }

                // Every other key, including econo and both swings, is sent as a single key with
                // its value.
                default:
                    jsonObject.put(command, value);
            }

            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("port1", jsonObject);
            finalCommandString = rootJsonObject.toString();
        } catch (Exception e) {
            Logger.error("JSON parse exception : " + e);
        }
        return finalCommandString;
    }

    @Override
    public void refreshRemoteUIView() {
        refreshUIView();
    }
}
