package in.co.pelbevik.dmb.smartac;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.local.MDNSManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * The app class: it starts the library in the order each part needs and hands its settings and
 * the one event bus to the screens. The values below are placeholders for the deployment's own;
 * the cloud URLs can be set with the smartac.cloud.api.host, smartac.cloud.policy.host and
 * smartac.diagnostics.url system properties.
 */
public class SmartACApplication extends Application {

    private static final String USER_POOL_ID = "us-east-1_XXXXXXXXX";
    private static final String USER_POOL_CLIENT_ID = "XXXXXXXXXXXXXXXXXXXXXXXXXX";
    private static final String USER_POOL_CLIENT_SECRET = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
    private static final String IDENTITY_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000";
    private static final String IDENTITY_PROVIDER_KEY = "cognito-idp.us-east-1.amazonaws.com/" + USER_POOL_ID;
    private static final String USER_POOL_ARN = "arn:aws:cognito-idp:us-east-1:000000000000:userpool/" + USER_POOL_ID;
    /**
     * Also the password of the local database.
     */
    private static final String SERVICE_NAME = "SmartAC";
    private static final String IOT_ENDPOINT = "xxxxxxxxxxxxxx-ats.iot.us-east-1.amazonaws.com";
    private static final String CLOUD_API_HOST = System.getProperty("smartac.cloud.api.host", "https://api.smartac.example/thing");
    private static final String CLOUD_ADD_DELETE_POLICY_API_HOST = System.getProperty("smartac.cloud.policy.host", "https://api.smartac.example/policy");
    private static final String AC_DIAGNOSTIC_URL = System.getProperty("smartac.diagnostics.url", "https://api.smartac.example/diagnostics");
    private static final String YOUTUBE_API_KEY = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
    private static final String YOUTUBE_CHANNEL_ID = "UCXXXXXXXXXXXXXXXXXXXXXX";

    private static Context appsContext;
    private static WeakReference<Activity> activityToBeLaunched = new WeakReference<>(null);
    /**
     * True from the start and again once the app's screens were hidden: the next screen handed in
     * brings the app to the foreground.
     */
    private static boolean isComingToForeground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        appsContext = getApplicationContext();
        // UserManagement opens the storage that the others read, and discovery needs Nsd first.
        UserManagement.init(this, getEventBus(), USER_POOL_ID, USER_POOL_CLIENT_ID, USER_POOL_CLIENT_SECRET,
                AppConstants.cognitoRegion, IDENTITY_POOL_ID, IDENTITY_PROVIDER_KEY, SERVICE_NAME, null, null, USER_POOL_ARN);
        ThingManagement.init(this, getEventBus());
        CloudAPIHandler.init(CLOUD_API_HOST, CLOUD_ADD_DELETE_POLICY_API_HOST, true, BuildConfig.VERSION_NAME, AppConstants.cognitoRegion);
        DeviceCommHandler.init(IOT_ENDPOINT, getEventBus());
        MDNSManager.getInstance(this).initializeNsd();
        AppForegroundCallback.init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isComingToForeground = true;
        }
    }

    public static Context getAppsContext() {
        return appsContext;
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public static Resources getResource() {
        return appsContext.getResources();
    }

    /**
     * Told of each screen as it shows. The first one after the app came to the foreground, with a
     * restored session, tells the screens (BGR_FGR) and syncs with the cloud (STARTUP_REFRESH).
     */
    public static void setActivityToBeLaunched(Activity activity) {
        activityToBeLaunched = new WeakReference<>(activity);
        if (!isComingToForeground) {
            return;
        }
        isComingToForeground = false;
        UserManagement.getInstance().checkUserLogin(new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                getEventBus().post(new Message(EventType.BGR_FGR, null, EventError.EVENT_OK));
                ThingManagement.getInstance().checkEpoch();
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    public static String getACDiagnosticData() {
        return AC_DIAGNOSTIC_URL;
    }

    public static String getYouTubeAPIKey() {
        return YOUTUBE_API_KEY;
    }

    public static String getYouTubeChannelId() {
        return YOUTUBE_CHANNEL_ID;
    }
}
