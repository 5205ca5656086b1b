/*
 * Shows and controls the fan speed of one air conditioner as a seven-step seek bar, where step 0
 * is quiet and step 6 is auto, with a matching icon and label pair for each step; the temperature,
 * mode and timer panels of the shared layout are hidden. onResume builds an AirConditioner from
 * the thing's stored status data, redraws the views and registers on the event bus, and
 * DEVICE_UPDATED events reload the thing from storage and redraw again. Speed taps and the plus
 * and minus buttons first pass isACFANModeOperable, then callUpdateFanAPI stores the speed
 * locally, redraws and sends a JSON fan command through ACOperation. Every seek bar change goes
 * through setFanProgress, which keeps fanSpeedToUpdate, the highlighted pair and the center label
 * in step with the bar.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.widgets.LineView;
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

/**
 * The fields thing, airConditioner and wifiManager, and the dialog and drawable helpers, are not
 * declared here and are inherited. airConditioner holds the state shown on screen, and
 * callUpdateFanAPI can change it ahead of the device.
 */
public class HomeRemoteFanFragment extends BaseRemoteFragment {
    @BindView(R.id.room_temp)
    TextView roomTemp;
    @BindView(R.id.cl_content_home_remote_temperature_line_view)
    public ConstraintLayout clTemperatureView;
    @BindView(R.id.cl_content_home_remote_mode_line_view)
    public ConstraintLayout clModeView;
    @BindView(R.id.cl_content_home_remote_fan_line_view)
    public ConstraintLayout clFanView;
    @BindView(R.id.cl_content_home_remote_timer)
    public ConstraintLayout clTimerView;
    @BindView(R.id.ibtn_shut_down_ac)
    ImageButton ibtnShutDownAc;
    /**
     * Progress runs 0 to 6 and maps in order to QUIET, LOW, LOW_MEDIUM, MEDIUM, MEDIUM_HIGH, HIGH
     * and AUTO. plusFanClick reads the upper bound from getMax, so that bound comes from the
     * layout.
     */
    @BindView(R.id.sbar_fan)
    public SeekBar seekBarFan;
    @BindView(R.id.img_fan_quiet)
    public ImageView imgFanQuiet;
    @BindView(R.id.img_fan_low)
    public ImageView imgFanLow;
    @BindView(R.id.img_low_medium)
    public ImageView imgLowMedium;
    @BindView(R.id.img_fan_medium)
    public ImageView imgFanMedium;
    @BindView(R.id.img_medium_high)
    public ImageView imgMediumHigh;
    @BindView(R.id.img_fan_high)
    public ImageView imgFanHigh;
    @BindView(R.id.img_fan_auto)
    public ImageView imgFanAuto;
    @BindView(R.id.txt_fan_quiet)
    public TextView txtFanQuiet;
    @BindView(R.id.txt_fan_low)
    public TextView txtFanLow;
    @BindView(R.id.txt_low_medium)
    public TextView txtLowMedium;
    @BindView(R.id.txt_fan_medium)
    public TextView txtFanMedium;
    @BindView(R.id.txt_medium_high)
    public TextView txtMediumHigh;
    @BindView(R.id.txt_fan_high)
    public TextView txtFanHigh;
    @BindView(R.id.txt_fan_auto)
    public TextView txtFanAuto;
    @BindView(R.id.line_view_fan)
    public LineView lineViewFan;
    @BindView(R.id.txt_selected_fan)
    public TextView txtSelectedFan;
    @BindView(R.id.img_fan_center)
    public ImageView imgSelectedFanCenter;
    @BindView(R.id.txt_ac_bottom_temperature)
    TextView txtAcBottomTemperature;
    @BindView(R.id.txt_ac_model_type)
    TextView txtAcModelType;
    @BindView(R.id.img_wind)
    ImageView imgWind;
    @BindView(R.id.img_fan)
    ImageView imgFan;
    @BindView(R.id.img_alert)
    ImageView imgAlert;
    @BindView(R.id.img_clock)
    ImageView imgClock;
    @BindView(R.id.img_clock_off)
    ImageView imgClockOff;
    private Unbinder unbinder;
    /**
     * Holds the speed for the step last passed to setFanProgress. The seek bar release handler and
     * the plus and minus buttons read it, so if the bar is released before any change it still
     * sends QUIET.
     */
    private FanSpeed fanSpeedToUpdate = FanSpeed.QUIET;
    private Context context;
    /**
     * Holds the fan speed last reported in the device status, taken on resume and on each
     * DEVICE_UPDATED event.
     */
    private FanSpeed lastFanSpeed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout also holds the temperature, mode and timer panels, and onViewCreated hides
        // all of them except the fan panel.
        View view = inflater.inflate(R.layout.fragment_home_remote, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        // This must run after ButterKnife.bind, because seekBarFan is only assigned by the bind.
        setSeekBarFanListener();
        return view;
    }

    /**
     * This must be called before onResume, which reads thing.getStatus_data() and would fail on a
     * null thing.
     */
    public void setThing(Thing thing) {
        this.thing = thing;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any locally changed state is replaced on each resume by a fresh object built from the
        // stored status data.
        airConditioner = new AirConditioner(thing.getStatus_data());
        lastFanSpeed = airConditioner.getFanSpeed();
        refreshUIView();
        hideProgressDialog();
        // Registration comes after the first redraw and pairs with the unregister in onPause, so
        // events only arrive while the fragment is resumed.
        SmartACApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ACOperation.getInstance().releaseSemaphore();
        SmartACApplication.getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fan panel stays visible; GONE also removes the other panels from the layout
        // pass.
        UiUtils.hideView(clTemperatureView, View.GONE);
        UiUtils.hideView(clModeView, View.GONE);
        UiUtils.showView(clFanView);
        UiUtils.hideView(clTimerView, View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, ButterKnife sets the bound view fields to null, which is why refreshUIView
        // checks several views for null first.
        unbinder.unbind();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
        switch (event.getEventType()) {
            case DEVICE_UPDATED:
                // The thing is read again by id so that the newest status data is used, and the
                // existing AirConditioner is updated in place rather than rebuilt.
                thing = StorageHandler.getInstance().getThing(thing.getThing_id());
                airConditioner.updateStatus(thing.getStatus_data());
                lastFanSpeed = airConditioner.getFanSpeed();
                refreshUIView();
                break;
            case DEVICE_COMMAND_SENT_CLOUD:
                if (event.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case DEVICE_COMMAND_SENT_LOCAL:
                if (event.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case DEVICE_COMMAND_SENDING:
                showProgressDialog();
                break;
            case BGR_FGR:
                showProgressDialog();
                // The Handler is created on the main thread, so the delayed hide runs there after
                // 3000 ms. The getActivity check covers a fragment that was detached during the
                // wait.
                new Handler().postDelayed(() -> {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> hideProgressDialog());
                    }
                }, 3000);
                break;
        }
    }

    /**
     * Drops the speed set locally by callUpdateFanAPI and rebuilds airConditioner from the thing's
     * stored status, so the screen goes back to the last known device state before the
     * not-reachable alert appears. Nothing runs unless the fragment is added and attached.
     */
    private void onErrorReceived() {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    airConditioner = null;
                    airConditioner = new AirConditioner(thing.getStatus_data());
                    refreshUIView();
                    hideProgressDialog();
                    setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                            getString(R.string.message_ac_not_reachable), null));
                } catch (Exception e) {
                    // Even if the rebuild or redraw throws, the same alert is still shown, so a
                    // failed command always ends with a message to the user.
                    e.printStackTrace();
                    setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                            getString(R.string.message_ac_not_reachable), null));
                }
            });
        }

    }


    /**
     * Copies the whole airConditioner state into the views and does nothing while it is null.
     * Changing the seek bar progress here fires onProgressChanged, which updates the labels, the
     * center icon and fanSpeedToUpdate through setFanProgress.
     */
    public synchronized void refreshUIView() {
        if (airConditioner == null) {
            return;
        }
        int degree = airConditioner.getTemperature();
        // Unlike most views below, this one has no null check, so this method must only run while
        // the views are bound.
        txtAcModelType.setText(getDeviceTypeDesc(thing.getFeature_data()));

        if (txtAcBottomTemperature != null) {
            txtAcBottomTemperature.setText(degree + getString(R.string.symbol_degree_celcius));
        }

        // The value is cast to int, which drops any fractional part before the degree symbol is
        // added.
        roomTemp.setText((int) airConditioner.getRoomtemperature() + getString(R.string.symbol_degree_celcius));

        Mode mode = airConditioner.getMode();

        if (imgWind != null) {
            imgWind.setImageResource(getModeDrawable(mode, CALLED_FROM_HOME_REMOTE));
        }

        if (seekBarFan != null) {
            // A new touch listener is installed on every redraw; it tests the current state at
            // each touch rather than the state at install time.
            setSeekBarEnableState();
        }

        FanSpeed fanSpeed = airConditioner.getFanSpeed();
        if (imgFan != null) {
            // In dry mode the fan always shows as auto at step 6, whatever speed the status
            // reports.
            if (mode == Mode.DRY) {
                imgFan.setImageResource(getFanDrawable(FanSpeed.AUTO, CALLED_FROM_HOME_REMOTE));
                seekBarFan.setProgress(6);
            } else {
                imgFan.setImageResource(getFanDrawable(fanSpeed, CALLED_FROM_HOME_REMOTE));

                if (seekBarFan != null && lineViewFan != null) {
                    if (isFanSpeedQuietMode(fanSpeed)) {
                        // Progress 0 triggers no change callback, so update the labels directly
                        if (seekBarFan.getProgress() == 0) {
                            setFanProgress(0);
                        } else {
                            seekBarFan.setProgress(0);
                        }
                    } else if (isFanSpeedLowMode(fanSpeed)) {
                        seekBarFan.setProgress(1);
                    } else if (isFanSpeedLowMediumMode(fanSpeed)) {
                        seekBarFan.setProgress(2);
                    } else if (isFanSpeedMediumMode(fanSpeed)) {

                        seekBarFan.setProgress(3);
                    } else if (isFanSpeedMediumHighMode(fanSpeed)) {
                        seekBarFan.setProgress(4);
                    } else if (isFanSpeedHighMode(fanSpeed)) {

                        seekBarFan.setProgress(5);
                    } else if (isFanSpeedAutoMode(fanSpeed)) {
                        seekBarFan.setProgress(6);
                    }
                }
            }
        }

        if (imgClock != null) {
            // The on-timer and off-timer clock icons each show only when their own timer flag is
            // set, and are removed from layout otherwise.
            int condition = isTimerSet(airConditioner.getOn_timer_set()) ? View.VISIBLE : View.GONE;
            imgClock.setVisibility(condition);
        }

        if (imgClockOff != null) {
            int condition = isTimerSet(airConditioner.getOff_timer_set()) ? View.VISIBLE : View.GONE;
            imgClockOff.setVisibility(condition);
        }

        if (imgAlert != null) {
            // The alert icon depends on the stored error list for this thing id, not on the
            // AirConditioner state.
            int condition = isThingErrorPresent(StorageHandler.getInstance().getThingErrors(thing.getThing_id()))
                    ? View.VISIBLE : View.GONE;
            imgAlert.setVisibility(condition);
        }


        if (ibtnShutDownAc != null) {
            Toggle power = airConditioner.getPower();
            // The shut-down button's selected state mirrors the power toggle, so it is selected
            // while the unit is on.
            ibtnShutDownAc.setSelected(isPowerOn(power));
        }
    }

    /**
     * Each speed tap checks that the fan can be changed, then sets the bar, which also updates the
     * labels through the listener, and sends its own fixed speed rather than fanSpeedToUpdate.
     */
    @OnClick({R.id.img_fan_quiet, R.id.txt_fan_quiet})
    void quietClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), false)) {
            seekBarFan.setProgress(0);
            callUpdateFanAPI(FanSpeed.QUIET);
        }
    }

    /**
     * Runs the checks in a fixed order: reachability, power, power chill, coanda, then dry mode.
     * The first check that fails shows its own alert and returns false, so a tap gets at most one
     * dialog; for example, with the unit off and coanda on, only the switched-off message appears.
     * Passing true for isModeOperable lets the dry mode check pass.
     */
    private boolean isACFANModeOperable(boolean isPowerChillOn, boolean isCoandaOn, boolean isModeOperable) {
        if (!UiUtils.isThingReachable(thing, wifiManager)) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_ac_not_reachable), null));
            return false;
        } else if (!isPowerOn(airConditioner.getPower())) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_ac_switched_off), null));
            return false;
        } else if (isPowerChillOn) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_can_not_operate_powerchill_on), null));
            return false;
        } else if (isCoandaOn) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_can_not_operate_coanda_on), null));
            return false;
        } else if (isInDryMode() && !isModeOperable) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_can_not_operate_in_dry_mode), null));
            return false;

        }
        return true;
    }

    @OnClick({R.id.img_fan_low, R.id.txt_fan_low})
    void lowClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), false)) {
            seekBarFan.setProgress(1);
            callUpdateFanAPI(FanSpeed.LOW);
        }
    }

    @OnClick({R.id.img_low_medium, R.id.txt_low_medium})
    void lowMediumClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), false)) {
            seekBarFan.setProgress(2);
            callUpdateFanAPI(FanSpeed.LOW_MEDIUM);
        }
    }

    @OnClick({R.id.img_fan_medium, R.id.txt_fan_medium})
    void mediumClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), false)) {
            seekBarFan.setProgress(3);
            callUpdateFanAPI(FanSpeed.MEDIUM);
        }
    }

    @OnClick({R.id.img_medium_high, R.id.txt_medium_high})
    void mediumHighClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), false)) {
            seekBarFan.setProgress(4);
            callUpdateFanAPI(FanSpeed.MEDIUM_HIGH);
        }
    }

    @OnClick({R.id.img_fan_high, R.id.txt_fan_high})
    void highClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), false)) {
            seekBarFan.setProgress(5);
            callUpdateFanAPI(FanSpeed.HIGH);
        }
    }

    @OnClick({R.id.img_fan_auto, R.id.txt_fan_auto})
    void autoClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        // Only auto passes true here, so auto is the one speed accepted in dry mode, which matches
        // refreshUIView showing auto in that mode.
        if (isACFANModeOperable(isPowerChillOn(powerChill), isCoandaOn(coanda), true)) {
            seekBarFan.setProgress(6);
            callUpdateFanAPI(FanSpeed.AUTO);
        }
    }

    /**
     * Turns a bar step into the center label, the center image, the single highlighted pair and
     * fanSpeedToUpdate. drawable starts as the quiet image, so step 0 and any step outside 0 to 6
     * show it. The default case sets only the quiet label and leaves fanSpeedToUpdate and the
     * highlighted pair unchanged.
     */
    private void setFanProgress(int progress) {
        lineViewFan.setProgress(103, progress);
        String fanName;
        int drawable = R.drawable.fan_quiet_center;

        switch (progress) {
            case 0:
                fanName = getString(R.string.fan_quiet);
                selectFanQuietAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.QUIET;
                Logger.info("fanSpeedToUpdate:: QUIET");
                break;
            case 1:
                fanName = getString(R.string.fan_low);
                selectLowAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.LOW;
                Logger.info("fanSpeedToUpdate:: LOW");
                drawable = R.drawable.fan_low_center;
                break;
            case 2:
                fanName = getString(R.string.fan_low_medium);
                selectLowMediumAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.LOW_MEDIUM;
                Logger.info("fanSpeedToUpdate:: LOW_MEDIUM");
                drawable = R.drawable.fan_low_medium_center;
                break;
            case 3:
                fanName = getString(R.string.fan_medium);
                selectFanMediumAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.MEDIUM;
                Logger.info("fanSpeedToUpdate:: MEDIUM");
                drawable = R.drawable.fan_medium_center;
                break;
            case 4:
                fanName = getString(R.string.fan_medium_high);
                selectFanMediumHighAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.MEDIUM_HIGH;
                Logger.info("fanSpeedToUpdate:: MEDIUM_HIGH");
                drawable = R.drawable.fan_medium_high_center;
                break;
            case 5:
                fanName = getString(R.string.fan_high);
                selectFanHighAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.HIGH;
                Logger.info("fanSpeedToUpdate:: HIGH");
                drawable = R.drawable.fan_high_center;
                break;
            case 6:
                fanName = getString(R.string.fan_auto);
                selectFanAutoAndUnSelectOthers();
                fanSpeedToUpdate = FanSpeed.AUTO;
                Logger.info("fanSpeedToUpdate:: AUTO");
                drawable = R.drawable.fan_auto_center;
                break;
            default:
                fanName = getString(R.string.fan_quiet);
        }
        txtSelectedFan.setText(fanName);
        imgSelectedFanCenter.setImageResource(drawable);
    }

    private void callUpdateFanAPI(FanSpeed speed) {
        try {
            // The speed is set locally and redrawn before sending, so the screen changes at once.
            // If the device reports an error, onErrorReceived restores the stored state.
            airConditioner.setFanSpeed(speed);
            refreshUIView();
            Logger.info("callUpdateFanAPI():: airConditioner.getFanSpeed() Value== " + airConditioner.getFanSpeed().getValue());
            // For a speed whose getValue() is v, the body is {"port1":{"fan":v}}. Exceptions are
            // logged here and not rethrown.
            String data = "{\"port1\":" + "{\"fan\":" + airConditioner.getFanSpeed().getValue() + "}" + "}";
            ACOperation.getInstance().sendRequest(data, thing);
        } catch (Exception e) {
            Logger.error("callUpdateFanAPI() error occurred.......!!!!!!");
            e.printStackTrace();
        }
    }

    private void setSeekBarFanListener() {
        seekBarFan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Logger.info("seekBarFan onProgressChanged()...");
                setFanProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The command is sent only on release, so a drag across several steps sends one
                // request with the last step reached. The drag itself is not checked by
                // isACFANModeOperable; the touch listener from setSeekBarEnableState blocks it
                // instead.
                callUpdateFanAPI(fanSpeedToUpdate);
            }
        });
    }

    /**
     * At step 0 nothing is sent. setProgress calls onProgressChanged at once on the UI thread, so
     * fanSpeedToUpdate already holds the new speed when callUpdateFanAPI reads it. For example,
     * step 3 becomes step 2 and LOW_MEDIUM is sent.
     */
    @OnClick(R.id.ibtn_minus_fan)
    public void minusFanClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(getToggleValue(powerChill), isCoandaOn(coanda), false)) {
            int progress = seekBarFan.getProgress();
            if (progress == 0) return;
            progress--;
            seekBarFan.setProgress(progress);
            callUpdateFanAPI(fanSpeedToUpdate);
        }
    }

    /**
     * At the bar's maximum nothing happens. From HIGH at step 5 one press reaches step 6 and sends
     * AUTO. Because false is passed for isModeOperable, both plus and minus are refused in dry
     * mode.
     */
    @OnClick(R.id.ibtn_plus_fan)
    public void plusFanClick() {
        Toggle powerChill = airConditioner.getPowerchill();
        Toggle coanda = airConditioner.getCoanda();

        if (isACFANModeOperable(getToggleValue(powerChill), isCoandaOn(coanda), false)) {
            int progress = seekBarFan.getProgress();
            if (progress == seekBarFan.getMax()) return;
            progress++;
            seekBarFan.setProgress(progress);
            callUpdateFanAPI(fanSpeedToUpdate);
        }
    }

    /**
     * Returns false while no AirConditioner exists, so callers made before the first resume do not
     * throw here.
     */
    private boolean isInDryMode() {
        if (airConditioner == null) return false;

        Mode mode = airConditioner.getMode();
        return isDryMode(mode);
    }

    @Override
    public void refreshRemoteUIView() {
        refreshUIView();
    }

    private void setSeekBarEnableState() {
        // Swallow touches while the fan speed cannot be changed
        seekBarFan.setOnTouchListener((v, event) -> !isPowerOn(airConditioner.getPower()) || isInDryMode()
                || getToggleValue(airConditioner.getPowerchill()) || getToggleValue(airConditioner.getCoanda()));
    }

    /**
     * Each of these selectors marks exactly one of the seven label and icon pairs as selected and
     * clears the other six, so only one speed is ever highlighted.
     */
    private void selectFanQuietAndUnSelectOthers() {
        setSelectedStateOfFan(true, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(false, txtFanLow, imgFanLow);
        setSelectedStateOfFan(false, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(false, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(false, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(false, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(false, txtFanAuto, imgFanAuto);
    }

    private void selectLowAndUnSelectOthers() {
        setSelectedStateOfFan(false, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(true, txtFanLow, imgFanLow);
        setSelectedStateOfFan(false, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(false, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(false, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(false, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(false, txtFanAuto, imgFanAuto);
    }

    private void selectLowMediumAndUnSelectOthers() {
        setSelectedStateOfFan(false, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(false, txtFanLow, imgFanLow);
        setSelectedStateOfFan(true, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(false, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(false, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(false, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(false, txtFanAuto, imgFanAuto);
    }

    private void selectFanMediumAndUnSelectOthers() {
        setSelectedStateOfFan(false, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(false, txtFanLow, imgFanLow);
        setSelectedStateOfFan(false, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(true, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(false, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(false, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(false, txtFanAuto, imgFanAuto);
    }

    private void selectFanMediumHighAndUnSelectOthers() {
        setSelectedStateOfFan(false, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(false, txtFanLow, imgFanLow);
        setSelectedStateOfFan(false, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(false, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(true, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(false, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(false, txtFanAuto, imgFanAuto);
    }

    private void selectFanHighAndUnSelectOthers() {
        setSelectedStateOfFan(false, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(false, txtFanLow, imgFanLow);
        setSelectedStateOfFan(false, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(false, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(false, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(true, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(false, txtFanAuto, imgFanAuto);
    }

    private void selectFanAutoAndUnSelectOthers() {
        setSelectedStateOfFan(false, txtFanQuiet, imgFanQuiet);
        setSelectedStateOfFan(false, txtFanLow, imgFanLow);
        setSelectedStateOfFan(false, txtLowMedium, imgLowMedium);
        setSelectedStateOfFan(false, txtFanMedium, imgFanMedium);
        setSelectedStateOfFan(false, txtMediumHigh, imgMediumHigh);
        setSelectedStateOfFan(false, txtFanHigh, imgFanHigh);
        setSelectedStateOfFan(true, txtFanAuto, imgFanAuto);
    }

    /**
     * The label and the icon get the same selected flag, so both parts of a pair always show the
     * same state.
     */
    private void setSelectedStateOfFan(boolean isSelected, TextView txtView, ImageView imgView) {
        txtView.setSelected(isSelected);
        imgView.setSelected(isSelected);
    }
}
