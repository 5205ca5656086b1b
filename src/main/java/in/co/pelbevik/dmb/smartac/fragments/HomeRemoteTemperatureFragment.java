/*
 * Shows and changes the air conditioner's set point within one tab of the shared remote layout. It
 * works on two pieces of base-class state: thing, and an AirConditioner model built from thing's
 * status data. onResume rebuilds the model, redraws, and listens for bus events until onPause. A
 * change from the slider or the minus and plus buttons is applied to the model and drawn at once,
 * then sent through ACOperation. The bus later reports DEVICE_UPDATED, which reloads the stored
 * thing, or a send error, which rebuilds the model from storage.
 */
package in.co.pelbevik.dmb.smartac.fragments;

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
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The remote's temperature tab: the set point on a slider from AirConditioner.MIN_TEMP to
 * MAX_TEMP, one step a degree, with minus and plus buttons.
 */
public class HomeRemoteTemperatureFragment extends BaseRemoteFragment {
    @BindView(R.id.line_view_temperature)
    public LineView lineViewTemperature;
    /**
     * Progress counts degrees above AirConditioner.MIN_TEMP, so progress 0 is MIN_TEMP and a
     * setting two degrees above it is progress 2.
     */
    @BindView(R.id.sbar_temperature)
    public SeekBar seekBarTemperature;
    @BindView(R.id.txt_ac_center_temperature)
    public TextView txtAcCenterTemperature;
    @BindView(R.id.ibtn_minus_temperature)
    public ImageButton iBtnMinusTemperature;
    @BindView(R.id.ibtn_plus_temperature)
    public ImageButton iBtnPlusTemperature;
    @BindView(R.id.cl_content_home_remote_temperature_line_view)
    public ConstraintLayout clTemperatureView;
    @BindView(R.id.cl_content_home_remote_mode_line_view)
    public ConstraintLayout clModeView;
    @BindView(R.id.cl_content_home_remote_fan_line_view)
    public ConstraintLayout clFanView;
    @BindView(R.id.cl_content_home_remote_timer)
    public ConstraintLayout clTimerView;
    @BindView(R.id.txt_ac_bottom_temperature)
    TextView txtAcBottomTemperature;
    @BindView(R.id.img_wind)
    ImageView imgWind;
    @BindView(R.id.img_fan)
    ImageView imgFan;
    @BindView(R.id.img_clock)
    ImageView imgClock;
    @BindView(R.id.img_clock_off)
    ImageView imgClockOff;
    @BindView(R.id.img_alert)
    ImageView imgAlert;
    @BindView(R.id.ibtn_shut_down_ac)
    ImageButton ibtnShutDownAc;
    @BindView(R.id.img_like)
    ImageView imgLike;
    @BindView(R.id.txt_ac_model_type)
    TextView txtAcModelType;
    @BindView(R.id.room_temp)
    TextView roomTemp;
    /**
     * Set in onCreateView and released in onDestroyView, so it follows the view's lifetime rather
     * than the fragment's.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_remote, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Degrees map to progress by subtracting MIN_TEMP, so the top progress equals MAX_TEMP
        // minus MIN_TEMP and the slider cannot leave the range.
        seekBarTemperature.setMax(AirConditioner.MAX_TEMP - AirConditioner.MIN_TEMP);
        setSeekBarTemperatureListener();
        return view;
    }

    /**
     * Must be called before onResume, which builds the model from thing's status data.
     */
    public void setThing(Thing thing) {
        this.thing = thing;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new model on each resume drops any local change and starts again from the stored
        // status.
        airConditioner = new AirConditioner(thing.getStatus_data());
        refreshUIView();
        hideProgressDialog();
        // Registered last, after the redraw, and only while resumed; onPause unregisters.
        SmartACApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on every pause, before the fragment stops receiving events.
        ACOperation.getInstance().releaseSemaphore();
        SmartACApplication.getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment shows only the temperature panel of the shared remote layout.
        UiUtils.showView(clTemperatureView);
        // GONE rather than invisible, so the hidden panels take no space.
        UiUtils.hideView(clModeView, View.GONE);
        UiUtils.hideView(clFanView, View.GONE);
        UiUtils.hideView(clTimerView, View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Runs on the main thread. Event types not listed here are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
        switch (event.getEventType()) {
            case DEVICE_UPDATED:
                // The thing is reloaded from storage by id and the existing model is updated from
                // it, so the display follows the stored status.
                thing = StorageHandler.getInstance().getThing(thing.getThing_id());
                airConditioner.updateStatus(thing.getStatus_data());
                refreshUIView();
                break;
            case DEVICE_COMMAND_SENT_CLOUD:
            case DEVICE_COMMAND_SENT_LOCAL:
                // Success only hides the progress dialog, because the model was already changed
                // before sending. Any error goes to onErrorReceived.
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
                // When the app returns to the foreground, the dialog shows for 3000 ms and then
                // hides if the fragment still has an activity.
                showProgressDialog();
                new Handler().postDelayed(() -> {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> hideProgressDialog());
                    }
                }, 3000);
                break;
        }
    }

    /**
     * Returns the screen to the last stored state of the AC and tells the user it was not reached.
     */
    private void onErrorReceived() {
        // Skipped when the fragment is detached, since getString and the dialog both need an
        // activity.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Rebuilding from the stored status discards the value set locally in
                // callUpdateTemperatureAPI, so the slider returns to the stored temperature.
                airConditioner = new AirConditioner(thing.getStatus_data());
                refreshUIView();
                hideProgressDialog();
                setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                        getString(R.string.message_ac_not_reachable), null));
            });
        }
    }

    /**
     * Synchronized, and does nothing until onResume has built the model.
     */
    public synchronized void refreshUIView() {
        if (airConditioner == null) {
            return;
        }
        int degree = airConditioner.getTemperature();
        txtAcModelType.setText(getDeviceTypeDesc(thing.getFeature_data()));
        txtAcBottomTemperature.setText(degree + getString(R.string.symbol_degree_celcius));
        // Casting to int drops any fraction, so a room reading of 24.7 shows as 24.
        roomTemp.setText((int) airConditioner.getRoomtemperature() + getString(R.string.symbol_degree_celcius));

        Mode mode = airConditioner.getMode();
        imgWind.setImageResource(getModeDrawable(mode, CALLED_FROM_HOME_REMOTE));
        // Dry mode always shows the auto fan icon, whatever speed the model stores.
        imgFan.setImageResource(getFanDrawable(mode == Mode.DRY ? FanSpeed.AUTO : airConditioner.getFanSpeed(), CALLED_FROM_HOME_REMOTE));
        imgClock.setVisibility(isTimerSet(airConditioner.getOn_timer_set()) ? View.VISIBLE : View.GONE);
        imgClockOff.setVisibility(isTimerSet(airConditioner.getOff_timer_set()) ? View.VISIBLE : View.GONE);
        imgAlert.setVisibility(isThingErrorPresent(StorageHandler.getInstance().getThingErrors(thing.getThing_id()))
                ? View.VISIBLE : View.GONE);
        ibtnShutDownAc.setSelected(isPowerOn(airConditioner.getPower()));

        // Swallow touches while the set point cannot be changed
        seekBarTemperature.setOnTouchListener((v, e) -> !isPowerOn(airConditioner.getPower())
                || isFanMode(airConditioner.getMode()) || isDryMode(airConditioner.getMode()));
        // setProgress calls onProgressChanged only when the value changes, so
        // setTemperatureProgress is called below as well to redraw when it does not.
        seekBarTemperature.setProgress(degree - AirConditioner.MIN_TEMP);
        setTemperatureProgress(degree);
    }

    private void setTemperatureProgress(int degree) {
        // The line view takes the same offset from MIN_TEMP as the slider's progress.
        lineViewTemperature.setProgress(101, degree - AirConditioner.MIN_TEMP);
        txtAcCenterTemperature.setText(degree + getString(R.string.symbol_degree_celcius));
    }

    /**
     * Checks run in this order, and only the first failure shows its dialog: reachability, power,
     * then fan or dry mode, which have no set point.
     */
    private boolean isTemperatureChangeAllowed() {
        if (!UiUtils.isThingReachable(thing, wifiManager)) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_ac_not_reachable), null));
            return false;
        } else if (!isPowerOn(airConditioner.getPower())) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_ac_switched_off), null));
            return false;
        } else if (isFanMode(airConditioner.getMode()) || isDryMode(airConditioner.getMode())) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_can_not_operate_in_fan_dry_mode), null));
            return false;
        }
        return true;
    }

    /**
     * Sets the temperature on the local model and redraws before sending {"port1":{"temperature":N}}.
     * Heat mode stops at 30, as the mode tab does.
     */
    private void callUpdateTemperatureAPI(int degree) {
        // A heat-mode request above 30 shows an alert and redraws from the model, so a slider
        // dragged to 31 snaps back to the unchanged set point.
        if (isHeatMode(airConditioner.getMode()) && degree > 30) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert),
                    getString(R.string.message_temp_invalid_range_in_heat_mode), null));
            refreshUIView();
            return;
        }
        try {
            // The model changes before sending so the screen shows the new value at once.
            // onErrorReceived restores the old value if the send reports an error.
            airConditioner.setTemperature(degree);
            refreshUIView();
            // Sent as JSON under port1; for 24 degrees the data is {"port1":{"temperature":24}}.
            String data = "{\"port1\":{\"temperature\":" + degree + "}}";
            ACOperation.getInstance().sendRequest(data, thing);
        } catch (Exception e) {
            // A failure here is only logged. The model keeps the new value and no dialog shows.
            Logger.error("callUpdateTemperatureAPI() error occurred.......!!!!!!");
            e.printStackTrace();
        }
    }

    private void setSeekBarTemperatureListener() {
        seekBarTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for the setProgress call in refreshUIView alike. It only
                // redraws the number and the line, and sends nothing.
                setTemperatureProgress(progress + AirConditioner.MIN_TEMP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends, so one drag sends one command. Slider releases reach
                // here without isTemperatureChangeAllowed; the touch listener set in refreshUIView
                // blocks drags when power is off or the mode is fan or dry.
                callUpdateTemperatureAPI(seekBar.getProgress() + AirConditioner.MIN_TEMP);
            }
        });
    }

    @OnClick(R.id.ibtn_minus_temperature)
    void minusTemperatureClick() {
        // The checks run first and may show a dialog even at the bound. At MIN_TEMP nothing is
        // sent.
        if (isTemperatureChangeAllowed() && airConditioner.getTemperature() > AirConditioner.MIN_TEMP) {
            callUpdateTemperatureAPI(airConditioner.getTemperature() - 1);
        }
    }

    @OnClick(R.id.ibtn_plus_temperature)
    void plusTemperatureClick() {
        // Each tap moves one degree, and at MAX_TEMP nothing is sent. In heat mode, going from 30
        // to 31 ends at the heat-mode alert.
        if (isTemperatureChangeAllowed() && airConditioner.getTemperature() < AirConditioner.MAX_TEMP) {
            callUpdateTemperatureAPI(airConditioner.getTemperature() + 1);
        }
    }

    @Override
    public void refreshRemoteUIView() {
        // Base-class hook, routed to the same redraw that resume and device updates use.
        refreshUIView();
    }
}
