/*
 * Base for remote-control screens that act on one air conditioner; subclasses set thing and
 * airConditioner and redraw themselves in refreshRemoteUIView. Tapping the shut-down button
 * toggles the local power state, redraws, and sends the new power value for port1 to the device.
 * If the device is not reachable over Wi-Fi, an alert is shown instead. The progress spinner is
 * replaced with this class's own instance, recreated on every resume and shown or hidden without
 * the base class's pause check.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import androidx.appcompat.app.AlertDialog;

import butterknife.OnClick;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.widgets.CircularLoadingProgress;
import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Toggle;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.event.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base Remote fragment class
 */

public abstract class BaseRemoteFragment extends BaseFragment {
    /**
     * Separate from BaseFragment's private spinner; the overrides below use only this one,
     * including the hide call that BaseFragment.onPause makes.
     */
    private CircularLoadingProgress progress;

    public AirConditioner airConditioner;
    public Thing thing;

    public void resetAirConditioner(String ssidName) {
        // Replaces the model with a fresh one built from the SSID, discarding any state held by
        // the previous instance.
        airConditioner = new AirConditioner(ssidName);
    }

    public AirConditioner getAirConditioner() {
        return airConditioner;
    }

    @OnClick(R.id.ibtn_shut_down_ac)
    void shutDownAcClick() {
        try {
            if (!UiUtils.isThingReachable(thing, wifiManager)) {
                AlertDialog alertDialog = UiUtils.showDialogWithOkBtn(getActivity(),
                        getString(R.string.dialog_title_alert), getString(R.string.message_ac_not_reachable), null);
                // Tracked through the base class so it is dismissed when replaced or when the
                // fragment is destroyed.
                setAlertDialog(alertDialog);
                return;
            }

            if (airConditioner.getPower() == Toggle.ON) {
                airConditioner.setPower(Toggle.OFF);
            } else {
                airConditioner.setPower(Toggle.ON);
            }
            // The UI is refreshed from the local model before the request is sent, so it shows the
            // new state without waiting for the device.
            refreshRemoteUIView();

            // Builds a JSON payload nesting the power value under port1, as {"port1":{"power":v}}
            // where v is the new toggle's value.
            String state = "{\"port1\":{\"power\":"+airConditioner.getPower().getValue()+"}}";
            ACOperation.getInstance().sendRequest(state, thing);

        } catch (Exception e) {
            // Any exception in the handler is logged and not rethrown.
            Logger.error("shutDownAcClick() error occurred.......!!!!!!");
            e.printStackTrace();
        }
    }

    public abstract void refreshRemoteUIView();

    @Override
    public void onResume() {
        super.onResume();
        progress = new CircularLoadingProgress(getContext());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
        switch (event.getEventType()) {
            default:
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        progress.show();
    }

    @Override
    public void hideProgressDialog() {
        progress.dismiss();
    }
}
