/*
 * Android fragment for the home remote screen that shows an air conditioner's state and lets the
 * user change its operating mode. On resume it builds an AirConditioner from the stored status of
 * the thing passed to setThing, redraws every indicator and subscribes to the event bus. Bus
 * messages reload that state after device updates and show or hide a progress dialog around
 * command sends. A five-step seek bar (0 FAN, 1 COOL, 2 DRY, 3 HEAT, 4 AUTO) is the shared
 * control: clicks, plus/minus buttons and refreshes all move it, and its listener keeps the
 * highlighted mode and modeToUpdate in step before callUpdateModeAPI sends a JSON mode command
 * through ACOperation.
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
 * Uses the thing, airConditioner and wifiManager fields inherited from BaseRemoteFragment; only
 * the mode panel of the shared home layout is shown here.
 */
public class HomeRemoteModeFragment extends BaseRemoteFragment {

    @BindView(R.id.img_wind)
    ImageView imgWind;

    @BindView(R.id.txt_ac_model_type)
    TextView txtAcModelType;
    @BindView(R.id.room_temp)
    TextView roomTemp;

    @BindView(R.id.txt_ac_bottom_temperature)
    TextView txtAcBottomTemperature;

    @BindView(R.id.img_clock)
    ImageView imgClock;

    @BindView(R.id.img_clock_off)
    ImageView imgClockOff;

    @BindView(R.id.img_fan)
    ImageView imgFan;

    @BindView(R.id.img_alert)
    ImageView imgAlert;

    @BindView(R.id.ibtn_shut_down_ac)
    ImageButton ibtnShutDownAc;

    @BindView(R.id.txt_selected_mode)
    public TextView txtSelectedMode;

    @BindView(R.id.img_mode_center)
    public ImageView imgSelectedModeCenter;

    @BindView(R.id.txt_mode_fan)
    public TextView txtModeFan;
    @BindView(R.id.txt_mode_cool)
    public TextView txtModeCool;
    @BindView(R.id.txt_mode_dry)
    public TextView txtModeDry;
    @BindView(R.id.txt_mode_heat)
    public TextView txtModeHeat;
    @BindView(R.id.txt_mode_auto)
    public TextView txtModeAuto;

    @BindView(R.id.img_mode_fan)
    public ImageView imgModeFan;
    @BindView(R.id.img_mode_cool)
    public ImageView imgModeCool;
    @BindView(R.id.img_mode_dry)
    public ImageView imgModeDry;
    @BindView(R.id.img_mode_heat)
    public ImageView imgModeHeat;
    @BindView(R.id.img_mode_auto)
    public ImageView imgModeAuto;

    @BindView(R.id.line_view_mode)
    public LineView lineViewMode;

    @BindView(R.id.sbar_mode)
    public SeekBar seekBarMode;

    @BindView(R.id.cl_content_home_remote_mode_line_view)
    public ConstraintLayout clModeView;

    @BindView(R.id.cl_content_home_remote_temperature_line_view)
    public ConstraintLayout clTemperatureView;

    @BindView(R.id.cl_content_home_remote_fan_line_view)
    public ConstraintLayout clFanView;

    @BindView(R.id.cl_content_home_remote_timer)
    public ConstraintLayout clTimerView;

    private Unbinder unbinder;
    private Context context;

    /**
     * Mode read from the device status, refreshed on each resume and each DEVICE_UPDATED event.
     */
    private Mode lastMode;
    /**
     * Mode matching the seek bar's current position, written only by setModeProgress and sent on
     * drag release and plus/minus clicks; starts as COOL.
     */
    private Mode modeToUpdate = Mode.COOL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_remote, container, false);
        // ButterKnife must bind before the listener is attached, since seekBarMode is null until
        // then.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        setSeekBarModeListener();
        return view;
    }



    /**
     * Must be called before onResume, which dereferences thing to build the AirConditioner.
     */
    public void setThing(Thing thing) {
        this.thing = thing;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt from stored status on every resume, so local changes made while paused are
        // discarded.
        airConditioner = new AirConditioner(thing.getStatus_data());
        lastMode = airConditioner.getMode();

        refreshUIView();

        hideProgressDialog();

        // Registered after airConditioner exists, so no event handler can see it null from this
        // path.
        SmartACApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the ACOperation semaphore and stops receiving events while the fragment is not
        // visible.
        ACOperation.getInstance().releaseSemaphore();
        SmartACApplication.getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the mode line view stays visible; the temperature, fan and timer panels are removed
        // from layout.
        UiUtils.hideView(clTemperatureView,View.GONE);

        UiUtils.hideView(clFanView,View.GONE);

        UiUtils.showView(clModeView);

        UiUtils.hideView(clTimerView,View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * Delivered on the main thread so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(Message message) {
        switch (message.getEventType()) {
            case DEVICE_UPDATED:
                // Logs the status held before the reload below, not the new one.
                Logger.info("MODE DEVICE_UPDATED:: Status Data: " + thing.getStatus_data());
                // The message carries no status, so the updated thing is re-read from storage by
                // id.
                thing = StorageHandler.getInstance().getThing(thing.getThing_id());
                airConditioner.updateStatus(thing.getStatus_data());
                lastMode = airConditioner.getMode();
                refreshUIView();
                break;
            // Local and cloud sends are handled the same way: success hides the dialog, any other
            // error rolls back the UI.
            case DEVICE_COMMAND_SENT_LOCAL:
                if (message.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case DEVICE_COMMAND_SENT_CLOUD:
                if (message.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case DEVICE_COMMAND_SENDING:
                showProgressDialog();
                break;
            // Shows the dialog and hides it after 3000 ms, skipping the hide if the fragment has
            // been detached by then.
            case BGR_FGR:
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> hideProgressDialog());
                        }
                    }
                }, 3000);
                break;
        }
    }


    /**
     * Undoes the optimistic local change made by callUpdateModeAPI by rebuilding airConditioner
     * from the thing's stored status, so the screen falls back to the last known device state; the
     * not-reachable toast is shown whether or not that succeeds.
     */
    private void onErrorReceived() {

        try {
            airConditioner = null;
            airConditioner = new AirConditioner(thing.getStatus_data());
            refreshUIView();

            hideProgressDialog();
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_ac_not_reachable));
        }catch (Exception e){
            e.printStackTrace();
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_ac_not_reachable));
        }
    }



    /**
     * Pushes airConditioner's state into every view; does nothing while airConditioner is null.
     */
    public synchronized void refreshUIView() {
        if (airConditioner == null) {
            return;
        }

        int temperature = airConditioner.getTemperature();

        txtAcModelType.setText(getDeviceTypeDesc(thing.getFeature_data()));

        if (txtAcBottomTemperature != null) {
            txtAcBottomTemperature.setText(temperature + getString(R.string.symbol_degree_celcius));
        }

        // The cast truncates the room temperature, e.g. 24.7 shows as "24" plus the degree symbol.
        roomTemp.setText(String.valueOf((int)airConditioner.getRoomtemperature()) + getString(R.string.symbol_degree_celcius));

        Mode mode = airConditioner.getMode();

        if(imgWind!=null) {
            imgWind.setImageResource(getModeDrawable(mode, CALLED_FROM_HOME_REMOTE));
        }

        // Reinstalled on each refresh; returning true consumes the touch, so the slider cannot be
        // dragged while power is off, checked at touch time.
        seekBarMode.setOnTouchListener((v, event) -> {
            return !isPowerOn(airConditioner.getPower());
        });

        if (imgFan != null) {

            // DRY always shows the AUTO fan icon, whatever speed is stored.
            if (mode == Mode.DRY) {
                imgFan.setImageResource(
                        getFanDrawable(FanSpeed.AUTO, CALLED_FROM_HOME_REMOTE));
            } else {
                FanSpeed fanSpeed = airConditioner.getFanSpeed();
                imgFan.setImageResource(getFanDrawable(fanSpeed, CALLED_FROM_HOME_REMOTE));
            }
        }

        if (imgClock != null) {

            int visibility = isTimerSet(airConditioner.getOn_timer_set()) ? View.VISIBLE : View.GONE;
            imgClock.setVisibility(visibility);

        }

        if (imgClockOff != null) {
            int visibility = isTimerSet(airConditioner.getOff_timer_set()) ? View.VISIBLE : View.GONE;

            imgClockOff.setVisibility(visibility);
        }

        if (imgAlert != null) {
            // The alert icon appears when storage holds errors for this thing.
            int visibility = isThingErrorPresent(StorageHandler.getInstance().getThingErrors(thing.getThing_id())) ? View.VISIBLE : View.GONE;
            imgAlert.setVisibility(visibility);
        }

        if (ibtnShutDownAc != null) {

            Toggle power = airConditioner.getPower();

            ibtnShutDownAc.setSelected(isPowerOn(power));
        }



        // Set mode on slider
        if (seekBarMode != null && lineViewMode != null) {

            // SeekBar only reports a change when progress differs, so when FAN is already at 0
            // setModeProgress is called directly to refresh the labels; the other positions rely
            // on the listener.
            if (isFanMode(mode)) {
                if (seekBarMode.getProgress() == 0) {
                    setModeProgress(0);
                } else {
                    seekBarMode.setProgress(0);
                }
            } else if (isCoolMode(mode)) {
                seekBarMode.setProgress(1);

            } else if (isDryMode(mode)) {
                seekBarMode.setProgress(2);

            } else if (isHeatMode(mode)) {
                seekBarMode.setProgress(3);

            } else if (isAutoMode(mode)) {
                seekBarMode.setProgress(4);
            }
        }

    }

    /**
     * Each of these helpers marks exactly one mode's label and icon selected and clears the other
     * four.
     */
    private void selectFanAndUnSelectOthers() {
        setSelectedStateOfMode(true, txtModeFan, imgModeFan);
        setSelectedStateOfMode(false, txtModeCool, imgModeCool);
        setSelectedStateOfMode(false, txtModeDry, imgModeDry);
        setSelectedStateOfMode(false, txtModeHeat, imgModeHeat);
        setSelectedStateOfMode(false, txtModeAuto, imgModeAuto);
    }

    private void selectCoolAndUnSelectOthers() {
        setSelectedStateOfMode(false, txtModeFan, imgModeFan);
        setSelectedStateOfMode(true, txtModeCool, imgModeCool);
        setSelectedStateOfMode(false, txtModeDry, imgModeDry);
        setSelectedStateOfMode(false, txtModeHeat, imgModeHeat);
        setSelectedStateOfMode(false, txtModeAuto, imgModeAuto);
    }

    private void selectDryAndUnSelectOthers() {
        setSelectedStateOfMode(false, txtModeFan, imgModeFan);
        setSelectedStateOfMode(false, txtModeCool, imgModeCool);
        setSelectedStateOfMode(true, txtModeDry, imgModeDry);
        setSelectedStateOfMode(false, txtModeHeat, imgModeHeat);
        setSelectedStateOfMode(false, txtModeAuto, imgModeAuto);
    }

    private void selectHeatAndUnSelectOthers() {
        setSelectedStateOfMode(false, txtModeFan, imgModeFan);
        setSelectedStateOfMode(false, txtModeCool, imgModeCool);
        setSelectedStateOfMode(false, txtModeDry, imgModeDry);
        setSelectedStateOfMode(true, txtModeHeat, imgModeHeat);
        setSelectedStateOfMode(false, txtModeAuto, imgModeAuto);
    }

    private void selectAutoAndUnSelectOthers() {
        setSelectedStateOfMode(false, txtModeFan, imgModeFan);
        setSelectedStateOfMode(false, txtModeCool, imgModeCool);
        setSelectedStateOfMode(false, txtModeDry, imgModeDry);
        setSelectedStateOfMode(false, txtModeHeat, imgModeHeat);
        setSelectedStateOfMode(true, txtModeAuto, imgModeAuto);
    }

    /**
     * Selected state drives the label and icon drawables.
     */
    private void setSelectedStateOfMode(boolean isSelected, TextView txtMode, ImageView imgMode) {
        txtMode.setSelected(isSelected);
        imgMode.setSelected(isSelected);
    }

    @OnClick({R.id.txt_mode_fan, R.id.img_mode_fan})
    void fanClick() {
        if (isACModeChangeAllowed()) {
            seekBarMode.setProgress(0);
            callUpdateModeAPI(Mode.FAN);
        }
    }

    @OnClick({R.id.txt_mode_cool, R.id.img_mode_cool})
    void coolClick() {
        if (isACModeChangeAllowed()) {
            seekBarMode.setProgress(1);
            callUpdateModeAPI(Mode.COOL);
        }
    }

    @OnClick({R.id.txt_mode_dry, R.id.img_mode_dry})
    void dryClick() {
        if (isACModeChangeAllowed()) {
            seekBarMode.setProgress(2);
            callUpdateModeAPI(Mode.DRY);
        }
    }


    /**
     * Checks reachability first, then power; if airConditioner is null the power check is skipped
     * and the change is allowed.
     */
    private boolean isACModeChangeAllowed() {

        if (!UiUtils.isThingReachable(thing, wifiManager)) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(),
                    getString(R.string.dialog_title_alert), getString(R.string.message_ac_not_reachable), null));
            return false;
        }


        if (airConditioner != null) {


            if (!isPowerOn(airConditioner.getPower())) {
                setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(),
                        getString(R.string.dialog_title_alert), getString(R.string.message_ac_switched_off), null));
                return false;
            }
        }

        return true;
    }

    @OnClick({R.id.txt_mode_heat, R.id.img_mode_heat})
    void heatClick() {

        // HEAT and AUTO also need the heat feature in the thing's feature data; without it the
        // click does nothing and shows no message.
        if (isACModeChangeAllowed() && isHeatModeFeaturePresent(thing.getFeature_data())) {

            seekBarMode.setProgress(3);
            callUpdateModeAPI(Mode.HEAT);
        }
    }

    @OnClick({R.id.txt_mode_auto, R.id.img_mode_auto})
    void autoClick() {

        if (isACModeChangeAllowed() && isHeatModeFeaturePresent(thing.getFeature_data())) {

            seekBarMode.setProgress(4);
            callUpdateModeAPI(Mode.AUTO);
        }
    }


    /**
     * Maps a slider position to the highlighted mode, centre text and icon, and modeToUpdate;
     * returns early when the fragment is not attached, because getString would fail.
     */
    private synchronized void setModeProgress(int progress) {

        if (!isAdded()) return;

        lineViewMode.setProgress(102, progress);

        // DRY text and icon are the fallback, e.g. position 3 without the heat feature shows DRY
        // text and icon while the highlight and modeToUpdate keep their previous values.
        String modeDescription = getString(R.string.mode_dry);

        int centerModeResId = R.drawable.mode_center_dry;

        switch (progress) {
            case 0:
                modeDescription = getString(R.string.mode_fan);
                selectFanAndUnSelectOthers();
                modeToUpdate = Mode.FAN;
                Logger.info("modeToUpdate:: FAN");
                centerModeResId = R.drawable.mode_center_fan;
                break;
            case 1:
                modeDescription = getString(R.string.mode_cool);
                selectCoolAndUnSelectOthers();
                modeToUpdate = Mode.COOL;
                Logger.info("modeToUpdate:: COOL");
                centerModeResId = R.drawable.mode_center_cool;
                break;
            case 2:
                modeDescription = getString(R.string.mode_dry);
                selectDryAndUnSelectOthers();
                modeToUpdate = Mode.DRY;
                Logger.info("modeToUpdate:: DRY");
                centerModeResId = R.drawable.mode_center_dry;
                break;

            case 3:

                if (thing != null && isHeatModeFeaturePresent(thing.getFeature_data())) {
                    modeDescription = getString(R.string.mode_heat);
                    selectHeatAndUnSelectOthers();
                    modeToUpdate = Mode.HEAT;
                    Logger.info("modeToUpdate:: HEAT");
                    centerModeResId = R.drawable.mode_center_heat;
                }
                break;

            case 4:

                if (thing != null && isHeatModeFeaturePresent(thing.getFeature_data())) {
                    modeDescription = getString(R.string.mode_auto);
                    selectAutoAndUnSelectOthers();
                    modeToUpdate = Mode.AUTO;
                    Logger.info("modeToUpdate:: AUTO");
                    centerModeResId = R.drawable.mode_center_auto;
                }
                break;

            default:
                break;

        }

        txtSelectedMode.setText(modeDescription);
        imgSelectedModeCenter.setImageResource(centerModeResId);
    }

    /**
     * Optimistic update: the mode is set locally and the screen redrawn before the command is
     * sent, and refreshUIView moves the slider to that mode's position. The payload is built by
     * concatenation, e.g. a mode value v gives {"port1":{"mode":v}}.
     */
    private void callUpdateModeAPI(Mode mode) {
        try {
            airConditioner.setMode(mode);
            refreshUIView();
            Logger.info( "callUpdateModeAPI():: airConditioner.getMode() Value== " + airConditioner.getMode().getValue());
            String jsonStatusToSend = "{\"port1\":{\"mode\":" + airConditioner.getMode().getValue() + "}}";

            // Heat mode also caps the temperature at 30
            if(isHeatMode(mode) && (airConditioner.getTemperature() > 30)){
                jsonStatusToSend = "{\"port1\":{\"temperature\": 30 , \"mode\":" + airConditioner.getMode().getValue() + "}}";
            }

            ACOperation.getInstance().sendRequest(jsonStatusToSend, thing);
        } catch (Exception e) {
            Logger.error("callUpdateModeAPI() error occurred.......!!!!!!");
            e.printStackTrace();
        }
    }

    private void setSeekBarModeListener() {
        seekBarMode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.info("seekBarMode onProgressChanged()...");
                if (seekBar != null) {
                    setModeProgress(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The command goes out once on release, not at each step of a drag.
                callUpdateModeAPI(modeToUpdate);
            }
        });
    }

    @OnClick({R.id.ibtn_minus_mode})
    public void minusModeClick() {

        if (isACModeChangeAllowed()) {

            // The setProgress below fires the listener synchronously, so modeToUpdate already
            // holds the new mode when it is sent, e.g. 2 becomes 1 and COOL is sent.
            int progress = seekBarMode.getProgress();

            if (progress == 0) {
                return;
            }
            seekBarMode.setProgress(progress - 1);

            callUpdateModeAPI(modeToUpdate);
        }
    }

    @OnClick({R.id.ibtn_plus_mode})
    public void plusModeClick() {


        if (isACModeChangeAllowed()) {

            int progress = seekBarMode.getProgress();

            // The top position, 4, cannot be exceeded.
            if (progress == seekBarMode.getMax()) {
                return;
            }

            // Without the heat feature the slider stops at DRY: from position 2 the click returns
            // without sending anything.
            if(!isHeatModeFeaturePresent(thing.getFeature_data()) && progress==2){
                return;
            }

            seekBarMode.setProgress(progress + 1);

            callUpdateModeAPI(modeToUpdate);
        }
    }

    /**
     * Base-class hook that just redraws this screen.
     */
    @Override
    public void refreshRemoteUIView() {
        refreshUIView();
    }
}
