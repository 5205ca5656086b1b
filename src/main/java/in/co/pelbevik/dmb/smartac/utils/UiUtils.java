/*
 * Static helpers shared by screens: unit and time formatting, custom-layout alert dialogs, Wi-Fi
 * and network checks, view visibility and a rotation animator, plus a startup check of a remote
 * JSON config. Each dialog builder inflates its own layout, wires its buttons to a listener
 * interface, shows the dialog and returns it so callers can dismiss it later.
 * verifyTheAppUpdateConfig ties several of these together: it either raises a forced-upgrade
 * dialog that opens the store, or passes the config to checkForPrivacyPolicy, which shows an
 * accept/deny dialog and saves the accepted policy version through StorageHandler. The class holds
 * no fields; stored data lives in the StorageHandler and ThingManagement singletons.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.aakira.expandablelayout.Utils;

import in.co.pelbevik.dmb.smartac.BuildConfig;
import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.DialogCancelRetryListener;
import in.co.pelbevik.dmb.smartac.listeners.DialogSubmitListener;
import in.co.pelbevik.dmb.smartac.listeners.DialogYesNoListener;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ThingReachability;
import in.co.pelbevik.smartthinglib.database.Model.Policy;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UiUtils {


    /**
     * Opens the store listing for this app's package. The market: scheme is tried first; when no
     * activity handles it, ActivityNotFoundException is caught and the same listing is opened as a
     * web URL instead.
     */
    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Scales by densityDpi over the 160 dpi baseline and rounds to a whole pixel, e.g. 40 dp on a
     * 480 dpi screen gives 40 × 3 = 120 px. Reads the system display metrics, not those of any
     * context, so per-context overrides are not reflected.
     */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int APP_DPI_REFERENCE = 160;
        float px = dp * ((float) metrics.densityDpi / APP_DPI_REFERENCE);
        return  Math.round(px);
    }

    /**
     * Inverse of convertDpToPixel and also rounded, e.g. 120 px at 480 dpi gives 40 dp; because
     * both directions round, a round trip can drift by one unit.
     */
    public static float convertPixelsToDp(float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int APP_DPI_REFERENCE = 160;
        float dp = px / ((float) metrics.densityDpi / APP_DPI_REFERENCE);
        return  Math.round(dp);
    }

    /**
     * Builds a 12-hour label from a 24-hour hour, e.g. (0, 5) gives "12 : 05 AM", (12, 0) gives
     * "12 : 00 PM" and (13, 30) gives "01 : 30 PM". Hour 0 must become 12 and hour 12 must stay 12
     * with PM, which is why each gets its own branch before the general hours > 12 case.
     */
    public static String getTimeInString(int hours, int minutes){
        String dayNight;
        if (hours == 0) {
            hours += 12;
            dayNight = "AM";
        } else if (hours == 12) {
            dayNight = "PM";
        } else if (hours > 12) {
            hours -= 12;
            dayNight = "PM";
        } else {
            dayNight = "AM";
        }

        return padWithZeroForSingleDigit(hours) + " : " + padWithZeroForSingleDigit(minutes) + " " + dayNight;
    }

    /**
     * Whole hours by integer division, e.g. 135 gives 2; together with getActualMinutesFromMinutes
     * (135 gives 15) it splits a minute count into hours and minutes. Negative totals truncate
     * toward zero, so -75 gives -1 here and -15 there.
     */
    public static int getHoursFromMinutes(int totalMinutes){
        return totalMinutes/60;
    }

    public static int getActualMinutesFromMinutes(int totalMinutes){
        return totalMinutes%60;
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07"; the default locale is passed, so the digits follow
     * that locale's numerals.
     */
    private static String padWithZeroForSingleDigit(int number) {
        String STRING_FORMAT = "%02d";
        return String.format(Locale.getDefault(), STRING_FORMAT, number);
    }

    /**
     * Marks the newest stored policy as accepted by setting its flag to "1" and writing it back;
     * does nothing when no policy has been stored.
     */
    public static void updateTermsAndCondAcceptPostLogin(){
        Policy policy =  StorageHandler.getInstance().getLatestPolicy();
        if(policy!=null) {
            policy.setFlag("1");
            StorageHandler.getInstance().updatePolicy(policy);
            Log.i("Thing Mgmt", "Privacy Policy After Login Flag set to 1" + StorageHandler.getInstance().getLatestPolicy());
        }
    }

    /**
     * Shows a modal yes/no dialog. Each button dismisses first and then calls the listener, so
     * with a null listener the buttons still close the dialog. Returns null, after a toast, when
     * the inflater service is unavailable, so callers must check before using the result.
     */
    public static AlertDialog showDialogWithYesNoButtons(Context context, String dialogTitle, String dialogMessage, final DialogYesNoListener dialogYesNoListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            showToastShortTime(context, context.getString(R.string.message_something_went_wrong_rendering_dialog));
            return null;
        }
        View dialogView = layoutInflater.inflate(R.layout.dialog_yes_no, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);

        // Back press and outside touches are ignored, so the dialog closes only through a button
        // or a dismiss on the returned dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitleTxt = dialogView.findViewById(R.id.txt_title);
        TextView dialogMessageTxt = dialogView.findViewById(R.id.txt_message);

        Button dialogYesBtn = dialogView.findViewById(R.id.btn_yes);
        Button dialogNoBtn = dialogView.findViewById(R.id.btn_no);

        dialogTitleTxt.setText(dialogTitle);
        dialogMessageTxt.setText(dialogMessage);

        dialogYesBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogYesNoListener == null) return;
            dialogYesNoListener.onYesClicked();
        });

        dialogNoBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogYesNoListener == null) return;
            dialogYesNoListener.onNoClicked();
        });

        // A transparent background inset by 40 dp on every side lets the layout's own shape show
        // and keeps the dialog away from the screen edges; every dialog builder here ends with
        // this same setup.
        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, (int) UiUtils.convertDpToPixel(40));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.show();
        return dialog;
    }

    /**
     * Same structure as the yes/no dialog but with a fixed layout and no title or message to set;
     * cancel and retry both dismiss before notifying the listener.
     */
    public static AlertDialog showDialogWithCancelRetryButtons(Context context, final DialogCancelRetryListener dialogCancelRetryListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            showToastShortTime(context, context.getString(R.string.message_something_went_wrong_rendering_dialog));
            return null;
        }
        View dialogView = layoutInflater.inflate(R.layout.dialog_cancel_retry, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button dialogCancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button dialogRetryBtn = dialogView.findViewById(R.id.btn_retry);

        dialogCancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogCancelRetryListener == null) return;
            dialogCancelRetryListener.onCancelClicked();
        });

        dialogRetryBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogCancelRetryListener == null) return;
            dialogCancelRetryListener.onRetryClicked();
        });

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, (int) UiUtils.convertDpToPixel(40));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.show();
        return dialog;
    }


    /**
     * Text-entry dialog prefilled with potentialThingName. Unlike the other builders it can be
     * cancelled by back press or an outside touch, and that path closes it without calling the
     * listener.
     */
    public static AlertDialog showDialogWithEditText(Context context, String dialogTitle, String potentialThingName, final DialogSubmitListener dialogSubmitListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            showToastShortTime(context, context.getString(R.string.message_something_went_wrong_rendering_dialog));
            return null;
        }
        View dialogView = layoutInflater.inflate(R.layout.dialog_edittext_submit, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView dialogTitleTxt = dialogView.findViewById(R.id.txt_title);
        EditText editText = dialogView.findViewById(R.id.edt_name);

        Button dialogSubmitBtn = dialogView.findViewById(R.id.dialog_btn_submit);

        dialogTitleTxt.setText(dialogTitle);
        if (!TextUtils.isEmpty(potentialThingName)) {
            // Clearing and then appending leaves the cursor after the prefilled name rather than
            // at the start.
            editText.setText("");
            editText.append(potentialThingName);
        }

        dialogSubmitBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogSubmitListener == null) return;
            // The entered text is trimmed and may be empty; any check on it is left to the
            // listener.
            dialogSubmitListener.onSubmitClicked(editText.getText().toString().trim());
        });

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, (int) UiUtils.convertDpToPixel(40));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.show();
        return dialog;
    }

    /**
     * One-button notice in which dialogMessage is the message body. Tapping OK closes the
     * dialog and reports an empty string.
     */
    public static AlertDialog showDialogWithOkBtn(Context context, String dialogTitle, String dialogMessage, final DialogSubmitListener dialogSubmitListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            showToastShortTime(context, context.getString(R.string.message_something_went_wrong_rendering_dialog));
            return null;
        }
        // Shares the dialog_okay layout with showDialogWithSingleButton; the two differ only in
        // whether the click dismisses.
        View dialogView = layoutInflater.inflate(R.layout.dialog_okay, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitleTxt = dialogView.findViewById(R.id.txt_title);
        TextView dialogMessageTxt = dialogView.findViewById(R.id.txt_message);

        Button dialogSubmitBtn = dialogView.findViewById(R.id.dialog_btn_ok);

        dialogTitleTxt.setText(dialogTitle);
        dialogMessageTxt.setText(dialogMessage);


        dialogSubmitBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogSubmitListener == null) return;
            //pass empty string as okay button is just for cancelling
            dialogSubmitListener.onSubmitClicked("");
        });

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, (int) UiUtils.convertDpToPixel(40));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.show();
        return dialog;
    }

    /**
     * Since the click never dismisses and the dialog is not cancelable, it stays on screen until
     * the caller dismisses the returned dialog or its window goes away; verifyTheAppUpdateConfig
     * uses it this way for the forced-upgrade notice.
     */
    public static AlertDialog showDialogWithSingleButton(Context context, String dialogTitle, String dialogMessage, final DialogSubmitListener dialogSubmitListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            showToastShortTime(context, context.getString(R.string.message_something_went_wrong_rendering_dialog));
            return null;
        }
        View dialogView = layoutInflater.inflate(R.layout.dialog_okay, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitleTxt = dialogView.findViewById(R.id.txt_title);
        TextView dialogMessageTxt = dialogView.findViewById(R.id.txt_message);

        Button dialogSubmitBtn = dialogView.findViewById(R.id.dialog_btn_ok);

        dialogTitleTxt.setText(dialogTitle);
        dialogMessageTxt.setText(dialogMessage);


        // the dialog stays open after the button is clicked
        dialogSubmitBtn.setOnClickListener(view -> {
            if (dialogSubmitListener == null) return;
            dialogSubmitListener.onSubmitClicked("");
        });

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, (int) UiUtils.convertDpToPixel(40));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.show();
        return dialog;
    }

    /**
     * Reuses the yes/no layout with caller-supplied button labels; the negative button reports
     * onNoClicked and the positive one onYesClicked, as in showDialogWithYesNoButtons.
     */
    public static AlertDialog showDialogWithOkPolicyBtn(Context context, String dialogTitle, String dialogMessage,  String negativeBtnText,  String positiveBtnText, final DialogYesNoListener dialogYesNoListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            showToastShortTime(context, context.getString(R.string.message_something_went_wrong_rendering_dialog));
            return null;
        }
        View dialogView = layoutInflater.inflate(R.layout.dialog_yes_no, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitleTxt = dialogView.findViewById(R.id.txt_title);
        TextView dialogMessageTxt = dialogView.findViewById(R.id.txt_message);

        Button dialogNegativeBtn = dialogView.findViewById(R.id.btn_no);
        dialogNegativeBtn.setText(negativeBtnText);
        Button dialogPositiveBtn = dialogView.findViewById(R.id.btn_yes);
        dialogPositiveBtn.setText(positiveBtnText);


        dialogTitleTxt.setText(dialogTitle);
        dialogMessageTxt.setText(dialogMessage);

        dialogNegativeBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogYesNoListener == null) return;
            dialogYesNoListener.onNoClicked();

        });

        dialogPositiveBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogYesNoListener == null) return;
            dialogYesNoListener.onYesClicked();
        });

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, (int) UiUtils.convertDpToPixel(40));
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.show();
        return dialog;
    }


    /**
     * Turns the TimePicker's minute spinner into stepped choices and preselects the current minute
     * rounded to the nearest step. The platform's internal minute NumberPicker is found by its
     * system id name; if that lookup fails or any call throws, the error is logged and the picker
     * may be left partly changed.
     */
    public static void setTimePickerInterval(TimePicker timePicker){
        try {
            NumberPicker minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            int minInterval = 0;
            minutePicker.setMinValue(minInterval);
            minutePicker.setMaxValue(5);
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += AppConstants.TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            // NumberPicker requires at least six labels for the 0..5 range; the list length comes
            // from TIME_PICKER_INTERVAL, so the two must agree or this call throws into the catch
            // below.
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));

            Calendar cal = Calendar.getInstance();
            int value = Math.round((float) cal.get(Calendar.MINUTE) / AppConstants.TIME_PICKER_INTERVAL);
            // values 0..5 map to 00..50 minutes; rounding up to 60 moves to the next hour
            if (value < 6)
                minutePicker.setValue(value);
            else {
                minutePicker.setValue(0);
                // The hour advances with a wrap from 23 to 0 to stay within 0..23; setHour takes a
                // 24-hour value whatever the picker's display mode.
                int hr = cal.get(Calendar.HOUR_OF_DAY);
                if(hr != 23)
                    hr = hr+1;
                else
                    hr = 0;
                Logger.info("Current HR: "+hr);
                timePicker.setHour(hr);
            }

        }catch (Exception e){
            Logger.error("setTimePickerInterval():: Exception: "+e);
        }
    }

    /**
     * getTop is measured from the view's parent, so the scroll lands on the view only when that
     * parent is the scroll view's content container; focus is requested after the scroll starts.
     */
    public static void scrollAndFocusToView(ScrollView scrollView, View view){
        scrollView.smoothScrollTo(0, view.getTop());
        view.requestFocus();
    }

    public static boolean isBelowMarshMallowOS() {
        return false;
    }

    /**
     * True on API level 31 (Android 12) and above.
     */
    public static boolean is12AndAboveOS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; returns quietly when no view
     * has focus or the input service is missing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) return;
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) return;
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Checks local Wi-Fi, then cloud, then whether the thing's stored APN value contains the
     * current SSID (when one is known). The first true result stops the rest. A null thing counts
     * as unreachable.
     */
    public static boolean isThingReachable(Thing thing, WifiManager wifiManager) {
        if (thing == null)
            return false;
        if (ThingManagement.getInstance().isThingReachable(thing.getThing_id(), ThingReachability.LOCAL_WIFI)
                || ThingManagement.getInstance().isThingReachable(thing.getThing_id(), ThingReachability.CLOUD))
            return true;
        String ssid = getSSIDOfConnectedWifiNetwork(wifiManager);
        // An empty SSID is rejected first because every string contains the empty string, which
        // would otherwise report any thing as reachable.
        return !ssid.isEmpty() && thing.getThing_apn().contains(ssid);

    }

    /**
     * Checks the cloud channel only, without the local Wi-Fi or SSID fallbacks of
     * isThingReachable.
     */
    public static boolean isThingReachableOnCloud(Thing thing){
        return ThingManagement.getInstance().isThingReachable(thing.getThing_id(), ThingReachability.CLOUD);
    }

    /**
     * Returns the current network name with the double quotes Android adds around it removed. Any
     * failure, including a null manager or missing connection info, yields the empty string, which
     * the callers here treat as no match.
     */
    public static String getSSIDOfConnectedWifiNetwork(WifiManager wifiManager){
        String ssid = "";
        try{
            ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"","");
        }catch (Exception ignore){
        }
        return ssid;
    }

    /**
     * Case-insensitive prefix test done by lowercasing both sides, so any casing of the fixed
     * prefix matches.
     */
    public static boolean isSsidStartsWithDaikin(String ssid){
        return ssid.toLowerCase().startsWith("DAIKIN".toLowerCase());
    }

    public static boolean isConnectedToDaikin(WifiManager mWifiManager){
        String ssid = getSSIDOfConnectedWifiNetwork(mWifiManager);
        return isSsidStartsWithDaikin(ssid);
    }

    /**
     * Logs each scan entry's SSID and signal level and returns a new list of those whose SSID has
     * the fixed prefix, in scan order; the input list is not modified.
     */
    public static List<ScanResult> getWifiListStartingWithDiakin(List<ScanResult> wifiList){
        List<ScanResult> filteredWifiList = new ArrayList<>();

        for(ScanResult scanResult: wifiList){
            String SSID = scanResult.SSID;
            Logger.info("SSID: ", (SSID + "  level: " + scanResult.level));
            if (isSsidStartsWithDaikin(SSID)) {
                filteredWifiList.add(scanResult);
            }
        }

        return filteredWifiList;
    }

    /**
     * True only when Wi-Fi is on and associated with a network; a network id of -1 means no
     * current association, so Wi-Fi that is on but idle reports false.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getNetworkId() != -1);
    }

    /**
     * Logs the exception and returns a short message made of the text before the first "(", e.g.
     * "Timeout (30s)" gives "Timeout " with its trailing space kept. A null or empty message
     * becomes "Internal Error".
     */
    public static String formatException(Exception exception){
        String errMsg;
        Logger.error(" -- Error: "+exception.toString());
        Log.getStackTraceString(exception);
        errMsg = exception.getMessage();
        if (errMsg != null && errMsg.length() > 0) {
            errMsg = errMsg.split("\\(")[0];
        } else {
            errMsg = "Internal Error";
        }

        return errMsg;
    }

    /**
     * Wraps text in an HTML font tag for HTML rendering, e.g. ("On", "#00ff00") gives <font
     * color=#00ff00>On</font>; the text is inserted as given.
     */
    public static String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Resolves a color resource and drops its alpha byte before hex-formatting, e.g. 0xFF2196F3
     * gives "#2196f3" in lowercase.
     */
    public static String getColorInStringForm(Context context, int color){
        int colorHex = ContextCompat.getColor(context, color) & 0x00ffffff;
        return "#" + Integer.toHexString(colorHex);
    }

    public static void showToastShortTime(Context context, String message){
        Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
    }

    public static void showToastLongTime(Context context, String message){
        Toast.makeText(context, message,Toast.LENGTH_LONG).show();
    }


    /**
     * The caller picks the hidden state, such as GONE or INVISIBLE, and null views are ignored;
     * the ViewGroup overloads behave the same and are chosen by the argument's static type.
     */
    public static void hideView(View view, int defaultVisibility){
        if(view == null) return;
        view.setVisibility(defaultVisibility);
    }

    public static void hideView(ViewGroup viewGroup, int defaultVisibility){
        if(viewGroup == null) return;
        viewGroup.setVisibility(defaultVisibility);
    }

    public static void showView(View view){
        if(view == null) return;
        view.setVisibility(View.VISIBLE);
    }

    public static void showView(ViewGroup viewGroup){
        if(viewGroup == null) return;
        viewGroup.setVisibility(View.VISIBLE);
    }


    /**
     * Returns an unstarted 300 ms animator on the view's rotation property, so the caller must
     * start it; the interpolator comes from the expandable-layout library's Utils.
     */
    public static ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    /**
     * Reads only the night bits of the current configuration's uiMode, so other UI mode flags do
     * not affect the result.
     */
    public static boolean isDeviceInDarkMode(Context context){
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /*
    * check for mandatory upgrade and update policy if applicable
    * */
    public static void verifyTheAppUpdateConfig(JSONObject config, Context context, boolean skipPolicyCheck){
        if(config != null){
            try {
                String upgradeText = config.optString("minAppVersionText");

                // optString yields an empty string for a missing key, so a missing or non-numeric
                // minAndroidAppVersion makes parseInt throw; the catch below then skips both the
                // upgrade dialog and the policy check.
                if (BuildConfig.VERSION_CODE < Integer.parseInt(config.optString("minAndroidAppVersion"))) {
                    //app upgrade mandatory, policy check not necessary
                    UiUtils.showDialogWithSingleButton(context, context.getString(R.string.dialog_title_alert), upgradeText, input-> {
                        openPlayStore(context);
                        // After the store opens, waits one second and then moves the task to the
                        // back and finishes the activity; a non-Activity context only opens the
                        // store. new Handler() binds to the calling thread's looper, which here is
                        // the main thread running the click callback.
                        new Handler().postDelayed(() -> {
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if(!activity.isFinishing()) {
                                    activity.moveTaskToBack(true);
                                    activity.finish();
                                }
                            }

                        },1000 );
                    });
                }else if(!skipPolicyCheck){
                    checkForPrivacyPolicy(config, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the policy text when the server's policyVersion is newer than the stored one. Accept
     * stores the new version so the dialog does not reappear for it, while deny logs the user out
     * locally. A missing or non-numeric policyVersion throws inside the try, and no dialog is
     * shown.
     */
    private static void checkForPrivacyPolicy(JSONObject config, Context context){
        if(config != null){
            try{
                String latestPolicy = config.optString("policyText");
                int policyVersion = Integer.parseInt(config.optString("policyVersion"));
                if(StorageHandler.getInstance().getPolicyVersion()<policyVersion){
                    UiUtils.showDialogWithOkPolicyBtn(context, context.getString(R.string.dialog_title_alert), latestPolicy, context.getString(R.string.dialog_btn_deny),context.getString(R.string.dialog_btn_accept), new DialogYesNoListener() {
                        @Override
                        public void onYesClicked() {
                            StorageHandler.getInstance().savePolicyDetails(policyVersion);
                        }

                        @Override
                        public void onNoClicked() {
                            UserManagement.getInstance().logout_local();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether the active network is connected, using the older NetworkInfo API; a null
     * context, absent service, no active network or any exception gives false. A connected network
     * does not prove internet access.
     */
    public static boolean isConnectedToNetwork(Context context){
        boolean networkAvailable = false;
        if(context != null){
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = null;
                if (connectivityManager != null) {
                    activeNetwork = connectivityManager.getActiveNetworkInfo();
                }

                if (activeNetwork != null && activeNetwork.isConnected()) {
                    networkAvailable = true;
                }
            }catch (Exception ignore){
            }
        }
        return networkAvailable;
    }

}
