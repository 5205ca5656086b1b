/*
 * Shows the air conditioner remote with only its timer panel visible and lets the user arm or
 * cancel an on timer and an off timer. Toggling a switch turns the time picker's setting into
 * minutes from now and stores it on the shared airConditioner model. It then redraws the screen
 * from that model and sends a small JSON command through ACOperation. Bus events, received only
 * between onResume and onPause, reload the model or show and hide the progress dialog. A failed
 * command rebuilds the model from stored status, which moves the switches back. setThing must run
 * before onResume.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Toggle;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.Message;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRemoteTimerFragment extends BaseRemoteFragment {

    @BindView(R.id.time_picker)
    public TimePicker timePicker;
    @BindView(R.id.switch_on_timer)
    public SwitchCompat switchOnTimer;
    @BindView(R.id.txt_on_timer)
    public TextView txtOnTimer;
    @BindView(R.id.switch_off_timer)
    public SwitchCompat switchOffTimer;
    @BindView(R.id.txt_off_timer)
    public TextView txtOffTimer;
    @BindView(R.id.cl_content_home_remote_temperature_line_view)
    public ConstraintLayout clTemperatureView;
    @BindView(R.id.cl_content_home_remote_mode_line_view)
    public ConstraintLayout clModeView;
    @BindView(R.id.cl_content_home_remote_fan_line_view)
    public ConstraintLayout clFanView;
    @BindView(R.id.cl_content_home_remote_timer)
    public ConstraintLayout clTimerView;
    @BindView(R.id.ln_ac_status)
    public LinearLayout lnAcStatus;
    @BindView(R.id.ibtn_shut_down_ac)
    ImageButton ibtnShutDownAc;
    @BindView(R.id.room_temp)
    TextView roomTemp;
    @BindView(R.id.txt_ac_model_type)
    TextView txtAcModelType;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to clear the bound
     * view fields.
     */
    private Unbinder unbinder;
    private boolean initProgressBar;
    /**
     * Text last shown for the on timer; it is reset to the dash label when the timer is cleared.
     */
    private String onTimeString;
    private String offTimeString;
    /**
     * Context captured when the view is created and used for the color lookups in the label
     * builders.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_remote, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    public void setThing(Thing thing) {
        // Assigns the inherited thing. onResume dereferences it, so this has to run before the
        // fragment resumes.
        this.thing = thing;
    }

    @Override
    public void onResume() {
        super.onResume();
        initProgressBar = true;
        // The model is rebuilt from the thing's stored status on every resume, so timer edits that
        // no device update has confirmed are discarded.
        airConditioner = new AirConditioner(thing.getStatus_data());
        refreshUIView();
        hideProgressDialog();
        // Registering last means no bus event is handled before the model and views are ready;
        // onPause unregisters.
        SmartACApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases ACOperation's semaphore when the fragment leaves the foreground, then stops bus
        // delivery to this fragment.
        ACOperation.getInstance().releaseSemaphore();
        SmartACApplication.getEventBus().unregister(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout also holds mode, fan and temperature panels. They are removed from
        // layout with GONE, while the status row uses INVISIBLE and so keeps its space.
        UiUtils.hideView(this.clModeView, View.GONE);
        UiUtils.hideView(this.clFanView, View.GONE);
        UiUtils.hideView(this.clTemperatureView, View.GONE);
        UiUtils.showView(this.clTimerView);
        UiUtils.hideView(this.lnAcStatus, View.INVISIBLE);
        UiUtils.setTimePickerInterval(timePicker);
        // Both switches start unchecked with dash labels until refreshUIView fills them from the
        // model in onResume.
        initOnOffUI();
        setOnCheckListener();
        setOffCheckListener();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {
        // Runs on the main thread; event types not listed here are ignored.
        switch (message.getEventType()) {
            case DEVICE_UPDATED:
                // The stored copy of the thing is reread by id so the model is updated from the
                // latest status data.
                thing = StorageHandler.getInstance().getThing(thing.getThing_id());
                Logger.info("Status Data: " + thing.getStatus_data());
                airConditioner.updateStatus(thing.getStatus_data());
                initProgressBar = true;
                refreshUIView();
                break;
            case DEVICE_COMMAND_SENT_LOCAL:
            case DEVICE_COMMAND_SENT_CLOUD:
                // Any error on a sent command goes to onErrorReceived, which restores the switches
                // from stored status.
                if (message.getEventError() == EventError.EVENT_OK) {
                    hideProgressDialog();
                } else {
                    onErrorReceived();
                }
                break;
            case BGR_FGR:
                showProgressDialog();
                // Hides the progress dialog after 3000 ms, but only if the fragment is still
                // attached and has an activity at that point.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> hideProgressDialog());
                        }

                    }
                }, 3000);

                break;
            case DEVICE_COMMAND_SENDING:
                showProgressDialog();
                break;
        }
    }

    /**
     * Rebuilds the model from the stored status, which undoes the timer change made just before
     * sending, and the refresh moves the switches back. The not-reachable alert is shown even if
     * that rebuild throws.
     */
    private void onErrorReceived() {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    airConditioner = null;
                    airConditioner = new AirConditioner(thing.getStatus_data());
                    initProgressBar = true;
                    refreshUIView();
                    hideProgressDialog();
                    setAlertDialog(UiUtils.showDialogWithOkBtn(getContext(), getString(R.string.dialog_title_alert),
                            getString(R.string.message_ac_not_reachable), null));
                } catch (Exception e) {
                    e.printStackTrace();
                    setAlertDialog(UiUtils.showDialogWithOkBtn(getContext(), getString(R.string.dialog_title_alert),
                            getString(R.string.message_ac_not_reachable), null));
                }
            });
        }
    }

    private void initOnOffUI() {
        // The silent switch helpers are used so that unchecking does not fire the listeners and
        // send a command.
        setOnTimerSwitchButton(false);
        setOffTimerSwitchButton(false);
        onTimeString = getString(R.string.timer_label_dash);
        offTimeString = getString(R.string.timer_label_dash);
        setOnLabelData(onTimeString);
        setOffLabelData(offTimeString);
    }

    /**
     * Sets the switch without triggering onTimerOnClickHandling: the listener is removed, the
     * state is changed, then a fresh listener is attached. Without this, every refresh would send
     * another timer command.
     */
    private void setOnTimerSwitchButton(boolean selected) {
        switchOnTimer.setOnCheckedChangeListener(null);
        switchOnTimer.setChecked(selected);
        setOnCheckListener();
    }

    /**
     * Same silent update as setOnTimerSwitchButton, for the off timer switch.
     */
    private void setOffTimerSwitchButton(boolean selected) {
        switchOffTimer.setOnCheckedChangeListener(null);
        switchOffTimer.setChecked(selected);
        setOffCheckListener();
    }

    private void setTimeBasedOnCurrentSelectedButton(String timeString) {
        if (switchOnTimer.isChecked()) {
            onTimeString = timeString;
            setOnLabelData(timeString);
        } else {
            offTimeString = timeString;
            setOffLabelData(timeString);
        }
    }

    /**
     * Shows data in the value color, preceded by a space, as HTML in txtOnTimer. API 24 and later
     * use the flags overload of Html.fromHtml with 0, and older releases use the one-argument
     * form.
     */
    private void setOnLabelData(String data) {
        CharSequence label = getString(R.string.timer_label_on_timer);
        String labelColor = UiUtils.getColorInStringForm(context, R.color.home_remote_on_off_timer_label);
        String textOn = UiUtils.getColoredSpanned(label.toString(), labelColor);
        String valueColor = UiUtils.getColorInStringForm(context, R.color.home_remote_on_off_timer_value);
        String value = " " + UiUtils.getColoredSpanned(data, valueColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtOnTimer.setText(Html.fromHtml(value, 0));
        } else {
            txtOnTimer.setText(Html.fromHtml(value));
        }
    }

    /**
     * Same as setOnLabelData, for txtOffTimer.
     */
    private void setOffLabelData(String data) {
        CharSequence label = getString(R.string.timer_label_off_timer);
        String labelColor = UiUtils.getColorInStringForm(context, R.color.home_remote_on_off_timer_label);
        String textOff = UiUtils.getColoredSpanned(label.toString(), labelColor);
        String valueColor = UiUtils.getColorInStringForm(context, R.color.home_remote_on_off_timer_value);
        String value = " " + UiUtils.getColoredSpanned(data, valueColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtOffTimer.setText(Html.fromHtml(value, 0));
        } else {
            txtOffTimer.setText(Html.fromHtml(value));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed, so code that runs later finds
        // them null.
        unbinder.unbind();
    }

    /**
     * Returns the minutes from the current time, rounded to ten, until the picker's time, and
     * wraps into the next day when that time has passed. At 14:37 the current time becomes 14:40.
     * A picker time of 16:30 then gives 110, while 09:00 gives -340, which wraps to 1100.
     */
    private int getTimeDifference() {
        int currentHour, currentMinutes, timerHour, timerMinutes, diffMinutes;

        // Set Timer
        timerHour = this.timePicker.getHour();
        // The picker minute is multiplied by AppConstants.TIME_PICKER_INTERVAL, so it is read as a
        // step index rather than as a minute value.
        timerMinutes = this.timePicker.getMinute() * AppConstants.TIME_PICKER_INTERVAL;

        // Set Current time
        Calendar c = Calendar.getInstance();
        currentHour = c.get(Calendar.HOUR_OF_DAY);
        currentMinutes = c.get(Calendar.MINUTE);

        // Round minutes to nearest 10 min
        currentMinutes = Math.round(currentMinutes / 10f);
        if(currentMinutes > 6){
            if(currentHour  == 23){
                currentHour = 0;
            } else {
                currentHour += 1;
            }
            c.set(Calendar.HOUR_OF_DAY, currentHour);
            c.set(Calendar.MINUTE, 0);
        } else {
            // currentMinutes now counts tens of minutes, so it is scaled back by ten. A count of 6
            // sets minute 60, which the lenient Calendar carries into the next hour.
            c.set(Calendar.MINUTE, currentMinutes*10);
        }


        // Set Timer in Calendar
        Calendar timerTime = Calendar.getInstance();
        // A fresh Calendar keeps today's date and the current seconds; only the hour and minute
        // come from the picker.
        timerTime.set(Calendar.HOUR_OF_DAY, timerHour);
        timerTime.set(Calendar.MINUTE, timerMinutes);

        // Integer division by 60000 truncates the millisecond gap to whole minutes before the next
        // line rounds it to a multiple of ten.
        long diff = (timerTime.getTime().getTime() - c.getTime().getTime()) / (60 * 1000);
        diffMinutes = Math.round((float) diff / 10f) * 10;
        // Handling negative value.
        if (diffMinutes < 0)
            diffMinutes = 1440 + diffMinutes;

        Logger.info("Timer:  " + timerHour + " " + timerMinutes);
        Logger.info("Current Time: " + c.get(Calendar.HOUR_OF_DAY) + " " + c.get(Calendar.MINUTE));
        Logger.info("Difference: " + diffMinutes);
        return diffMinutes;
    }

    //---- Listners
    private void setOnCheckListener() {
        switchOnTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("<Viru>", "onCheckedChanged - switchOnTimer");
                // Only changes that happen while the fragment is added reach the handler.
                if (isAdded())
                    onTimerOnClickHandling();
            }
        });
    }

    /**
     * If the thing is known to be unreachable, this shows an alert and silently flips the switch
     * back. Otherwise a checked switch arms the on timer with the picker offset and an unchecked
     * one clears it.
     */
    private void onTimerOnClickHandling() {
        if (thing != null && wifiManager != null && !UiUtils.isThingReachable(thing, wifiManager)) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert), getString(R.string.message_ac_not_reachable), null));
            setOnTimerSwitchButton(!switchOnTimer.isChecked());
        } else if (airConditioner != null) {
            if (switchOnTimer.isChecked()) {
                int timerValue = getTimeDifference();
                // A zero offset while the on timer is off only unchecks the switch and leaves the
                // model untouched; no command is sent.
                if (airConditioner.getOn_timer_set() == Toggle.OFF && timerValue == 0) {
                    setOnTimerSwitchButton(false);
                    return;
                }
                // A zero offset while the timer is already on is still stored, and it marks the
                // timer off.
                airConditioner.setOn_timer_value(timerValue);
                if (timerValue > 0)
                    airConditioner.setOn_timer_set(Toggle.ON);
                else
                    airConditioner.setOn_timer_set(Toggle.OFF);
            } else {
                airConditioner.setOn_timer_value(0);
                airConditioner.setOn_timer_set(Toggle.OFF);
                onTimeString = getString(R.string.timer_label_dash);
                setOnLabelData(onTimeString);
            }

            // Sends only the on timer fields under port1, for example
            // {"port1":{"on_timer_set":V,"on_timer_value":110}}, where V is the Toggle's value.
            String data = "{"
                    + "\"port1\":{" +
                    "\"on_timer_set\":" +
                    airConditioner.getOn_timer_set().getValue() + "," +
                    "\"on_timer_value\":" +
                    airConditioner.getOn_timer_value() +
                    "}}";
            // The view is redrawn from the edited model before the request goes out, so the switch
            // and label show the new timer at once; a failed send later restores them.
            refreshUIView();
            ACOperation.getInstance().sendRequest(data, thing);
        }
    }

    private void setOffCheckListener() {
        switchOffTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("<Viru>", "onCheckedChanged - switchOffTimer");
                if (isAdded())
                    onTimerOffClickHandling();
            }
        });
    }

    /**
     * Mirror of onTimerOnClickHandling for the off timer, sending off_timer_set and
     * off_timer_value under port1.
     */
    private void onTimerOffClickHandling() {
        if (thing != null && wifiManager != null && !UiUtils.isThingReachable(thing, wifiManager)) {
            setAlertDialog(UiUtils.showDialogWithOkBtn(getActivity(), getString(R.string.dialog_title_alert), getString(R.string.message_ac_not_reachable), null));
            setOffTimerSwitchButton(!switchOffTimer.isChecked());
        } else if (airConditioner != null) {
            if (switchOffTimer.isChecked()) {
                int timerValue = getTimeDifference();
                if (airConditioner.getOff_timer_set() == Toggle.OFF && timerValue == 0) {
                    setOffTimerSwitchButton(false);
                    return;
                }
                airConditioner.setOff_timer_value(timerValue);
                if (timerValue > 0)
                    airConditioner.setOff_timer_set(Toggle.ON);
                else
                    airConditioner.setOff_timer_set(Toggle.OFF);
            } else {
                airConditioner.setOff_timer_value(0);
                airConditioner.setOff_timer_set(Toggle.OFF);
                offTimeString = getString(R.string.timer_label_dash);
                setOffLabelData(offTimeString);
            }

            String data = "{"
                    + "\"port1\":{" +
                    "\"off_timer_set\":" +
                    airConditioner.getOff_timer_set().getValue() + "," +
                    "\"off_timer_value\":" +
                    airConditioner.getOff_timer_value() +
                    "}}";
            refreshUIView();
            ACOperation.getInstance().sendRequest(data, thing);
        }
    }

    /**
     * Redraws the switches, labels, room temperature, power button state and model type from
     * airConditioner. It does nothing while the model is null or the fragment is not visible. The
     * switches are set through the silent helpers, so a refresh never sends a command.
     */
    public synchronized void refreshUIView() {
        if (airConditioner == null)
            return;
        if (!isVisible())
            return;

        if (isTimerSet(airConditioner.getOn_timer_set())) {
            setOnTimerSwitchButton(true);
            String val = this.getTimerTextFromValue(airConditioner.getOn_timer_value());
            setOnLabelData(val);
        } else {
            setOnTimerSwitchButton(false);
            setOnLabelData(getString(R.string.timer_label_dash));
        }
        // Room temperature is cast to int before the degree symbol is added, so 24.8 shows as 24.
        roomTemp.setText(String.valueOf((int) airConditioner.getRoomtemperature()) +
                getString(R.string.symbol_degree_celcius));

        if (isTimerSet(airConditioner.getOff_timer_set())) {
            setOffTimerSwitchButton(true);
            String val = this.getTimerTextFromValue(airConditioner.getOff_timer_value());
            setOffLabelData(val);
        } else {
            setOffTimerSwitchButton(false);
            setOffLabelData(getString(R.string.timer_label_dash));
        }

        Toggle power = airConditioner.getPower();
        this.ibtnShutDownAc.setSelected(isPowerOn(power));

        // thing must be non-null here because its feature data is read.
        txtAcModelType.setText(getDeviceTypeDesc(thing.getFeature_data()));

    }

    /**
     * Uses an hours and minutes format only above 60 minutes: 110 gives "1h50mins", while 60 stays
     * "60 mins" and 0 gives "0 mins".
     */
    private String getTimerTextFromValue(int timerMinutes) {
        String timerText;
        if(timerMinutes > 60){
            int timerHours = timerMinutes/60;
            int timerRemMins = timerMinutes % 60;
            timerText = String.format("%dh%dmins", timerHours, timerRemMins);
        } else {
            timerText = timerMinutes + " mins";
        }
        return timerText;
    }

    /**
     * Implements the base class refresh hook by redrawing this fragment's view.
     */
    @Override
    public void refreshRemoteUIView() {
        this.refreshUIView();
    }

}
