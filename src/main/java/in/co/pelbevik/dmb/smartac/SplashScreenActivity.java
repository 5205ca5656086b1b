/*
 * Decides where the app goes at launch. onCreate asks UserManagement whether a user is logged in,
 * and the failure callback routes to the walkthrough, the login screen or the home screen. On
 * success the only route home here is a STARTUP_REFRESH message from the event bus. The activity
 * receives that message only while resumed, because it registers in onResume and unregisters in
 * onPause. The first-time flag in StorageHandler is cleared as the walkthrough starts, and the
 * walkthrough's result then chooses between login and closing.
 */
package in.co.pelbevik.dmb.smartac;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;

import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.exceptions.UserAuthenticationException;
import in.co.pelbevik.smartthinglib.exceptions.UserNotFoundException;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

import java.net.UnknownHostException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Request code that ties the walkthrough's result back to onActivityResult.
     */
    private static final int REQ_CODE_APP_WALKTHROUGH = 1001;
    private Unbinder unbinder;
    private StorageHandler storageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        unbinder = ButterKnife.bind(this);
        // Must be set before checkForLoginStatus, because the failure path reads the first-time
        // flag through it.
        storageHandler = StorageHandler.getInstance();
        SmartACApplication.setActivityToBeLaunched(this);
        checkForLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called again on every resume, so the value follows this activity each time it returns to
        // the foreground.
        SmartACApplication.setActivityToBeLaunched(this);
        // A STARTUP_REFRESH posted while the activity is paused is not handled here.
        SmartACApplication.getEventBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SmartACApplication.getEventBus().unregister(this);
    }

    /**
     * MAIN mode delivers on the UI thread, so the runOnUiThread inside redirectToHomeScreen runs
     * its block at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {
        switch (message.getEventType()) {
            case STARTUP_REFRESH:
                Logger.info("SplashScreenActivity", "STARTUP_REFRESH event received..");
                redirectToHomeScreen();
                break;
            // Every other event type is ignored.
            default:
                break;
        }
    }

    private void checkForLoginStatus() {
        UserManagement.getInstance().checkUserLogin(new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                // Only logs; moving on after a successful check is left to the STARTUP_REFRESH
                // event.
                Logger.info("SplashScreenActivity", "Login Successful");
            }

            @Override
            public void onFailure(Exception exception) {
                // A missing user, a failed authentication and any other unexpected failure take the
                // walkthrough or login path; network and service failures go home.
                if (exception instanceof UserNotFoundException) {
                    checkFirstTimeAndRedirectToLoginScreen();
                } else if (exception instanceof UserAuthenticationException) {
                    checkFirstTimeAndRedirectToLoginScreen();
                } else if (
                        exception instanceof CognitoInternalErrorException ||
                        exception instanceof UnknownHostException || exception instanceof AmazonClientException) {
                    // A Cognito internal error, an unknown host or any AmazonClientException sends
                    // the user home without a confirmed login.
                    redirectToHomeScreen();
                } else {
                    checkFirstTimeAndRedirectToLoginScreen();
                }

            }
        });
    }

    private void checkFirstTimeAndRedirectToLoginScreen() {
        // The callback's thread is not fixed by this code, so the flag check and the activity
        // launch are posted to the UI thread.
        runOnUiThread(() -> {
            if (storageHandler.isFirstTime()) {
                // The flag is cleared before the walkthrough launches, so on every later start the
                // splash goes straight to login, even if the walkthrough was never completed.
                storageHandler.saveIsFirstTime(false);
                // Start Walk through activity
                startActivityForResult(
                        new Intent(SplashScreenActivity.this,
                                AppWalkThroughActivity.class), REQ_CODE_APP_WALKTHROUGH);
            } else {
                gotoLogin();
            }
        });
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the splash from the back stack, so Back from login does not return
        // here.
        finish();
    }

    private void redirectToHomeScreen() {
        Logger.info("SplashScreenActivity", "before moving to home screen");
        runOnUiThread(() -> {
            startActivity(new Intent(this, HomeActivity.class));
            // Finished for the same reason; the home screen replaces the splash.
            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login opens only when the walkthrough returns RESULT_OK; left with back, the app closes.
        if (requestCode == REQ_CODE_APP_WALKTHROUGH && resultCode == RESULT_OK) {
            gotoLogin();
        } else if (requestCode == REQ_CODE_APP_WALKTHROUGH) {
            // Results with any other request code fall through without action.
            finish();
        }
    }
}
