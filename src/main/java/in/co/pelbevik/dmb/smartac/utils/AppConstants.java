/*
 * Collects shared keys, URLs and numeric settings as public static finals used across the app.
 * Most are plain literals, but the YouTube URLs are built from a base read once from a system
 * property. The LINEVIEW_PROGRESS values are pulled from integer resources through
 * SmartACApplication.getResource() when the class is first initialized, so their values depend on
 * what that call returns at that moment. Each AC mode and fan speed has a LINEVIEW_PROGRESS value
 * paired with a SEEK_PROGRESS index.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.Manifest;

import com.amazonaws.regions.Regions;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.smartthinglib.util.SmartThingLibConstants;

public class AppConstants {

    /**
     * The property is read once during class initialization, and
     * URL_YOUTUBE_VIDEO_LIST_FROM_CHANNEL and URL_YOUTUBE_VIDEO_DURATION are concatenated from it
     * at that time, so setting the property later changes neither. With the property unset, the
     * default base is used, and the search URL is that base followed by /search.
     */
    private static final String BASE_URL_YOUTUBE_VIDEO_LIST = System.getProperty("smartac.youtube.api.base", "https://www.googleapis.com/youtube/v3");

    public static final String URL_YOUTUBE_VIDEO = "http://www.youtube.com/watch?v=";
    public static final String URL_YOUTUBE_VIDEO_LIST_FROM_CHANNEL =
            BASE_URL_YOUTUBE_VIDEO_LIST + "/search";
    public static final String URL_YOUTUBE_VIDEO_DURATION =
            BASE_URL_YOUTUBE_VIDEO_LIST + "/videos";
    public static final String SINGLE_WHITE_SPACE = " ";
    public static final String POSITION = "POSITION";
    public static final String VIDEO_DETAILS = "VIDEO_DETAILS";
    public static final String THING_OBJECT = "THING_OBJECT";
    /**
     * Aliases the library's unit address constant so app code and the library share one value.
     */
    public static final String IP_ADDRESS = SmartThingLibConstants.UNIT_AP_ADDRESS;
    public static final String CODE = "code";
    public static final String BLANK_STRING = "";
    public static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String DOUBLE_QUOTE = "\"";
    public static final String USERNAME = "username";

    public static final String SCREEN_TO_SHOW = "SCREEN_TO_SHOW";
    public static final int TIME_PICKER_INTERVAL = 10;
    public static final Regions cognitoRegion = Regions.US_EAST_1;
    public static final String RECEIVED_THING_ID = "RECEIVED_THING_ID";
    public static final String IS_CALLED_FROM_FORGOT_PASSWORD = "IS_CALLED_FROM_FORGOT_PASSWORD";
    public static final String SERVICES_URL = "https://www.support.example/contato";
    public static final String URL_TO_LOAD = "URL_TO_LOAD";
    public static final String DAIKIN = "DAIKIN";

    public static final int LINEVIEW_PROGRESS_FAN = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan);
    /**
     * Mode seek indices run 0 to 4 in the order fan, cool, dry, heat, auto. They are a separate
     * scale from the fan-speed indices below, which is why SEEK_PROGRESS_FAN and
     * SEEK_PROGRESS_FAN_QUIET are both 0.
     */
    public static final int SEEK_PROGRESS_FAN = 0;

    public static final int LINEVIEW_PROGRESS_COOL = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_cool);
    public static final int SEEK_PROGRESS_COOL = 1;

    public static final int LINEVIEW_PROGRESS_DRY = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_dry);
    public static final int SEEK_PROGRESS_DRY = 2;

    public static final int LINEVIEW_PROGRESS_HEAT = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_heat);
    public static final int SEEK_PROGRESS_HEAT = 3;

    public static final int LINEVIEW_PROGRESS_AUTO = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_auto);
    public static final int SEEK_PROGRESS_AUTO = 4;

    public static final int LINEVIEW_PROGRESS_FAN_QUIET = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_quiet);
    /**
     * Fan-speed seek indices run 0 to 6 from quiet to auto, one step per speed, and each is paired
     * with the LINEVIEW_PROGRESS value declared just above it.
     */
    public static final int SEEK_PROGRESS_FAN_QUIET = 0;

    public static final int LINEVIEW_PROGRESS_FAN_LOW = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_low);
    public static final int SEEK_PROGRESS_FAN_LOW = 1;

    public static final int LINEVIEW_PROGRESS_FAN_LOW_MEDIUM = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_low_medium);
    public static final int SEEK_PROGRESS_FAN_LOW_MEDIUM = 2;

    public static final int LINEVIEW_PROGRESS_FAN_MEDIUM = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_medium);
    public static final int SEEK_PROGRESS_FAN_MEDIUM = 3;

    public static final int LINEVIEW_PROGRESS_FAN_MEDIUM_HIGH = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_medium_high);
    public static final int SEEK_PROGRESS_FAN_MEDIUM_HIGH = 4;

    public static final int LINEVIEW_PROGRESS_FAN_HIGH = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_high);
    public static final int SEEK_PROGRESS_FAN_HIGH = 5;

    public static final int LINEVIEW_PROGRESS_FAN_AUTO = SmartACApplication.getResource().getInteger(R.integer.lineview_progress_fan_auto);
    public static final int SEEK_PROGRESS_FAN_AUTO = 6;

}
