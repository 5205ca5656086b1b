/*
 * Wraps android.util.Log at info, debug and error levels, forwarding each message only while
 * isInDebugMode is true; the one-argument forms log under the tag Logger.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.util.Log;

public class Logger {

  private static final String TAG = Logger.class.getSimpleName();
  /**
   * Public and mutable, with a default of true; setting it to false silences every method here,
   * errors included.
   */
  public static boolean isInDebugMode = true;

  public static void info(String message) {
    if (Logger.isInDebugMode)
      Log.i(TAG, message);
  }

  public static void info(String tag, String message) {
    if (Logger.isInDebugMode)
      Log.i(tag, message);
  }

  public static void debug(String message) {
    if (Logger.isInDebugMode)
      Log.d(TAG, message);
  }

  public static void debug(String tag, String message) {
    if (Logger.isInDebugMode)
      Log.d(tag, message);
  }


  public static void error(String message) {
    if (Logger.isInDebugMode)
      Log.e(TAG, message);
  }

  public static void error(String tag, String message) {
    if (Logger.isInDebugMode)
      Log.e(tag, message);
  }

}
