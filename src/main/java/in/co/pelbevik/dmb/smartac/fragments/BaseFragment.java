/*
 * Shared base for the app's fragments, holding UI helpers and mappings from air conditioner state
 * to resources. A progress spinner and a WifiManager are created in onCreate. A paused flag, set
 * in onPause and cleared in onResume, turns the progress show and hide calls into no-ops while the
 * fragment is paused. At most one alert dialog is tracked at a time, and it is dismissed when
 * replaced or when the fragment is destroyed. The remaining methods map Mode, FanSpeed, Toggle and
 * AC type strings to drawables, labels and booleans, with a fallback for values they do not match.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.widgets.CircularLoadingProgress;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ACType;
import in.co.pelbevik.smartthinglib.database.Model.Enum.FanSpeed;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Mode;
import in.co.pelbevik.smartthinglib.database.Model.Enum.Toggle;
import in.co.pelbevik.smartthinglib.database.Model.ThingError;

import java.util.List;

/**
 * Base Fragment class
 */

public class BaseFragment extends Fragment {

    /**
     * True between onPause and the next onResume; it gates the three progress methods below.
     */
    private boolean isFragmentPaused;
    /**
     * Passed as calledFrom: only CALLED_FROM_HOME selects the home status drawables, and every
     * other value, CALLED_FROM_HOME_REMOTE included, selects the remote variants.
     */
    public static final int CALLED_FROM_HOME = 10;
    public static final int CALLED_FROM_HOME_REMOTE = 11;
    private AlertDialog alertDialog;
    /**
     * Taken from the application context; BaseRemoteFragment passes it to its reachability check.
     */
    public WifiManager wifiManager;
    private CircularLoadingProgress progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new CircularLoadingProgress(getContext());
        wifiManager = (WifiManager) getActivity().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isFragmentPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must come before the flag is set, because once isFragmentPaused is true
        // hideProgressDialog returns without dismissing and the spinner would stay on screen.
        hideProgressDialog();
        this.isFragmentPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideAlertDialog();
        // Drops the tracked dialog reference; setAlertDialog also dismisses it if one is still
        // set.
        setAlertDialog(null);
    }

    public void showProgressDialog() {
        // While paused the request is ignored, not queued, so a spinner requested during a pause
        // does not appear after resume.
        if (isFragmentPaused) {
            return;
        }
        progress.show();
    }

    public void showProgressDialogWithMessage(String message) {
        if (isFragmentPaused) {
            return;
        }
        progress.showWithMessage(message);
    }

    public void hideProgressDialog() {
        if (isFragmentPaused) {
            return;
        }

        progress.dismiss();

    }

    /**
     * Replacing a dialog dismisses the previous one first, so only the latest stays tracked;
     * passing null just dismisses and clears it.
     */
    public void setAlertDialog(AlertDialog alertDialog) {

        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = alertDialog;
    }

    public void hideAlertDialog() {

        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }

    }

    /**
     * Checks modes in a fixed order and falls back to the cool drawables for any other value, null
     * included. For example, (Mode.DRY, CALLED_FROM_HOME_REMOTE) gives
     * home_remote_status_dry_mode, while Mode.AUTO returns mode_auto_unselected whatever
     * calledFrom is.
     */
    public int getModeDrawable(Mode mode, int calledFrom) {
        if (isCoolMode(mode)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_cool_mode : R.drawable.home_remote_status_cool_mode;
        } else if (isDryMode(mode)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_dry_mode : R.drawable.home_remote_status_dry_mode;
        } else if (isFanMode(mode)) {
            return calledFrom == CALLED_FROM_HOME ? R.drawable.home_status_fan_mode
                    : R.drawable.home_remote_status_fan_mode;
        } else if (isHeatMode(mode)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_heat_mode : R.drawable.home_remote_status_heat_mode;
        } else if (isAutoMode(mode)) {
            return R.drawable.mode_auto_unselected;
        } else {
            return calledFrom == CALLED_FROM_HOME ? R.drawable.home_status_cool_mode : R.drawable.home_remote_status_cool_mode;
        }
    }

    public boolean isCoolMode(Mode mode) {
        return mode == Mode.COOL;
    }

    public boolean isAutoMode(Mode mode) {
        return mode == Mode.AUTO;
    }

    public boolean isDryMode(Mode mode) {
        return mode == Mode.DRY;
    }

    public boolean isFanMode(Mode mode) {
        return mode == Mode.FAN;
    }

    public boolean isHeatMode(Mode mode) {
        return mode == Mode.HEAT;
    }

    /**
     * Follows the same pattern as getModeDrawable for fan speed, and a null or unlisted speed
     * falls back to the low-fan drawables. For example, (FanSpeed.QUIET, CALLED_FROM_HOME) gives
     * home_status_quiet_fan.
     */
    public int getFanDrawable(FanSpeed fanSpeed, int calledFrom) {
        if (isFanSpeedLowMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_low_fan : R.drawable.home_remote_status_low_fan;
        } else if (isFanSpeedLowMediumMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_low_medium_fan : R.drawable.home_remote_status_low_medium_fan;
        } else if (isFanSpeedMediumMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_medium_fan : R.drawable.home_remote_status_medium_fan;
        } else if (isFanSpeedMediumHighMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_medium_high_fan : R.drawable.home_remote_status_medium_high_fan;
        } else if (isFanSpeedHighMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_high_fan : R.drawable.home_remote_status_high_fan;
        } else if (isFanSpeedAutoMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_fan_auto : R.drawable.home_remote_status_fan_auto;
        } else if (isFanSpeedQuietMode(fanSpeed)) {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_quiet_fan : R.drawable.home_remote_status_quiet_fan;
        } else {
            return calledFrom == CALLED_FROM_HOME ?
                    R.drawable.home_status_low_fan : R.drawable.home_remote_status_low_fan;
        }
    }

    public boolean isFanSpeedLowMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.LOW;
    }

    /**
     * Matches by substring, not equality. A type string containing the cool-only value reads as
     * cool-only even if it also contains the heat-pump value, and null, empty or unmatched strings
     * also read as cool-only.
     */
    public String getDeviceTypeDesc(String acType) {
        String desc;
        if (acType == null || acType.isEmpty()) {
            desc = getString(R.string.cool_only);
        } else if (acType.contains(ACType.COOL_ONLY.getValue())) {
            desc = getString(R.string.cool_only);
        } else if (acType.contains(ACType.HEAT_PUMP.getValue())) {
            desc = getString(R.string.heat_pump);
        } else {
            desc = getString(R.string.cool_only);
        }

        return desc;
    }

    public boolean isFanSpeedLowMediumMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.LOW_MEDIUM;
    }

    public boolean isFanSpeedMediumMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.MEDIUM;
    }

    public boolean isFanSpeedMediumHighMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.MEDIUM_HIGH;
    }

    public boolean isFanSpeedHighMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.HIGH;
    }

    public boolean isFanSpeedAutoMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.AUTO;
    }

    public boolean isFanSpeedQuietMode(FanSpeed fanSpeed) {
        return fanSpeed == FanSpeed.QUIET;
    }

    public boolean isTimerSet(Toggle timerFlag) {
        return timerFlag == Toggle.ON;
    }

    /**
     * Null and empty lists both count as no error.
     */
    public boolean isThingErrorPresent(List<ThingError> errorList) {
        return (errorList != null && !errorList.isEmpty());
    }

    public boolean isPowerOn(Toggle powerFlag) {
        return powerFlag == Toggle.ON;
    }

    public boolean isPowerChillOn(Toggle powerChillFlag) {
        return powerChillFlag == Toggle.ON;
    }

    public boolean isCoandaOn(Toggle coandaFlag) {
        return coandaFlag == Toggle.ON;
    }

    public boolean getToggleValue(Toggle value) {
        return value == Toggle.ON;
    }

    /**
     * Returns the raw value of the opposite toggle; any input other than ON, null included, yields
     * ON's value.
     */
    public int getInvertedToggleValue(Toggle value) {
        return (value == Toggle.ON ? Toggle.OFF : Toggle.ON).getValue();
    }

    public Toggle getInvertedToggle(Toggle value) {
        return (value == Toggle.ON ? Toggle.OFF : Toggle.ON);
    }

    /**
     * Unlike getDeviceTypeDesc, this needs the whole string to equal the heat-pump value, ignoring
     * case, so a string that merely contains it returns false.
     */
    public boolean isHeatModeFeaturePresent(String acType) {
        return (acType != null && !acType.isEmpty() && acType.equalsIgnoreCase(ACType.HEAT_PUMP.getValue()));
    }
}
