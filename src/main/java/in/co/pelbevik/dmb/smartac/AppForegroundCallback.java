/*
 * Listens to every activity's lifecycle once it is installed on the application through `init`.
 * Whenever `HomeActivity` or `HomeRemoteActivity` resumes, it starts mDNS discovery and registers
 * AC operations, and it attempts a connection when the device channel is not connected. It records
 * the hash of the most recently resumed activity of any kind and stops discovery only when that
 * same activity stops. Because the next activity resumes before the previous one stops, moving
 * between screens does not stop discovery, but sending the app to the background does.
 */
package in.co.pelbevik.dmb.smartac;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import in.co.pelbevik.dmb.smartac.utils.ConnectionUtil;
import in.co.pelbevik.smartthinglib.ACOperation;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.local.MDNSManager;

public class AppForegroundCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the single registered instance, so `init` registers at most once per process.
     */
    private static AppForegroundCallback activityForegroundCallback;
    /**
     * Identity of the last resumed activity; it stays -1 until the first resume.
     */
    private static int activityHash = -1;

    private AppForegroundCallback() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof HomeActivity || activity instanceof HomeRemoteActivity) {
            Log.e("<Tarun>", "AppForegroundCallback onResume");
            MDNSManager.getInstance(SmartACApplication.getAppsContext()).discoverServices();
            ACOperation.getInstance().register();
            if (!DeviceCommHandler.getInstance().isConnected()) {
                Log.e("<Tarun>", "AppForegroundCallback checkAndConnect()");
                ConnectionUtil.checkAndConnect();
            }
        }
        activityHash = activity.hashCode();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Compares with the latest resumed activity. For example, going from A to B records B's
        // hash before A stops, so A's stop is ignored.
        if (activityHash == activity.hashCode()) {
            MDNSManager.getInstance(SmartACApplication.getAppsContext()).stopDiscovery();
            activityHash = activity.hashCode();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public static void init(Application application) {
        // Later calls do nothing once the instance exists.
        if (activityForegroundCallback == null) {
            activityForegroundCallback = new AppForegroundCallback();
            application.unregisterActivityLifecycleCallbacks(activityForegroundCallback);
            application.registerActivityLifecycleCallbacks(activityForegroundCallback);
        }
    }
}
