/*
 * Watches whether the app process has dropped to the background and, if so, tears down the AC
 * device connection. It can also reconnect after a cloud reachability check and a login check.
 * isApplicationInForeground scans the running processes for this package, and at a background
 * importance level it logs inactivity once, unregisters ACOperation and calls
 * disconnectACConnections. checkAndConnect runs the reachability call on an IO thread, checks
 * login on the main thread, and connects DeviceCommHandler only when that check succeeds.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.app.ActivityManager;
import android.content.Context;

import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConnectionUtil {

  private static final String TAG = ConnectionUtil.class.getSimpleName();
  /**
   * Private and only ever set to true here, so the inactive log is sent at most once for the life
   * of the process.
   */
  private static boolean isLastLogInactive = false;


  public static boolean isApplicationInForeground(Context context, String message) {

    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    if (null == activityManager) {
      return false;
    }

    List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

    if (null == processInfoList) {
      return false;
    }

    for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
      if (!processInfo.processName.equals(context.getPackageName())) {
          continue;
      }
      Logger.info(TAG, "processInfo importance : " + processInfo.importance);
      switch (processInfo.importance) {
        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE: {
          // no message-specific handling while in the foreground
          switch (message) {

          }
          return false;
        }
        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE: {
          // app went to background: log it once and drop AC connections
          if (!isLastLogInactive) {
            isLastLogInactive = true;
            ThingManagement.getInstance().logActiveInactive(false);
          }
          // Unregister and disconnect run on every background report, even after the log has been
          // sent. With no break after this block, control falls through to default, and like every
          // other path it returns false.
          ACOperation.getInstance().unregister();
          disconnectACConnections();
        }
        default:
          return false;
      }
    }
    return false;
  }

  public static void checkAndConnect() {
    // The success lambda does not inspect isReachable, so login is checked whenever the
    // reachability call completes without error. The error consumer passed to subscribe keeps a
    // failure from reaching RxJava's global error handler.
    CloudAPIHandler.getInstance().checkReachability()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(isReachable ->
                    UserManagement.getInstance().checkUserLogin(new UserCallback.UserResponseCallback() {
                      @Override
                      public <T> void onSuccess(T response) {
                        DeviceCommHandler.getInstance().connect();
                      }

                      @Override
                      public void onFailure(Exception exception) {

                      }
                    }))
            .doOnError(e -> {

            })
            .subscribe(result -> {

            }, error -> {
            });
  }

  public static void disconnectACConnections() {
    DeviceCommHandler.getInstance().disconnect();
  }
}
