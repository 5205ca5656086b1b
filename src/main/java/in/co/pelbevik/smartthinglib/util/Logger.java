package in.co.pelbevik.smartthinglib.util;

import android.util.Log;

/**
 * All output depends on the public static isInDebugMode flag, read on every call, so changing it
 * at any time applies to the next message.
 */
public class Logger {
    /**
     * Logger is to show or hide the log messages.
     * please don't use Log.d() methods directly in app. You can use this class instead to prevent exposing your methods in production.
     * <p>
     * Usage:
     * Logger.isInDebugMode = BuildConfig.DEBUG;
     * <p>
     * //Information
     * Logger.info("This is my information message");
     * //Debug
     * Logger.debug("My debug message to show my status or any required field for troubleshooting");
     * //Error
     * Logger.error("Error: Error in my log");
     * <p>
     * //There is an optional parameter for TAG, if you need to use your custom method
     * eg:
     * Logger.info("my tag",  "This is my information message");
     */

    private static final String TAG = "Logger";

    //change this value to false while upgrading for production
    public static boolean isInDebugMode = true;

    //information
    public static void info(String message) {
        if (isInDebugMode) {
            Log.i(TAG, message);
        }
    }

    /**
     * The caller's tag is passed through unchanged in place of TAG.
     */
    public static void info(String tag, String message) {
        if (isInDebugMode) {
            Log.i(tag, message);
        }
    }

    //debug
    public static void debug(String message) {
        if (isInDebugMode) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String tag, String message) {
        if (isInDebugMode) {
            Log.d(tag, message);
        }
    }

    //Error
    public static void error(String message) {
        // Errors are hidden too when the flag is false, not only info and debug messages.
        if (isInDebugMode) {
            Log.e(TAG, message);
        }
    }

    public static void error(String tag, String message) {
        if (isInDebugMode) {
            Log.e(tag, message);
        }
    }
}
