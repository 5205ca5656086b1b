package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import in.co.pelbevik.dmb.smartac.utils.Maps;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StandIns;

/**
 * What a user has done before the screen under test: the main looper run while the app's
 * background work answers, and an account signed up, confirmed and signed in through the library
 * as the login screens do it.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds (30 s at most). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("the app did not get there");
    }

    /** A tap, then the looper runs: ButterKnife's bound views take no second tap before it has. */
    public static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the library call and returns what its callback got: a result, or the failure. */
    public static Object call(java.util.function.Consumer<UserCallback.UserResponseCallback> call) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.accept(new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                outcome.set(result == null ? Boolean.TRUE : result);
            }

            @Override
            public void onFailure(Exception exception) {
                outcome.set(exception);
            }
        });
        until(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Signs the user up (as the register screen does) and confirms the code the pool sent. */
    public static void signUp(String email, String password) {
        assertNull(failure(call(callback -> UserManagement.getInstance().performRegistration(email, password,
                Maps.map("email", email).map("address", "{}").map("updated_at", "1").getMap(), callback))));
        assertNull(failure(call(callback -> UserManagement.getInstance().confirmRegistration(email,
                StandIns.cognito().lastCode(email), callback))));
    }

    /**
     * Signs a new user up and in as the login screen does (login, then the cloud sync), and opens
     * the home screen that the login screen goes to.
     */
    public static HomeActivity signedInHome(String email, String password) {
        signUp(email, password);
        signIn(email, password);
        return openHome().get();
    }

    /**
     * Opens the home screen. As the first screen of the process it brings the app to the
     * foreground, which syncs once more: this waits for that sync.
     */
    public static ActivityController<HomeActivity> openHome() {
        Sync sync = new Sync();
        SmartACApplication.getEventBus().register(sync);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> sync.done);
        SmartACApplication.getEventBus().unregister(sync);
        return home;
    }

    /** Logs the user in and waits for the cloud sync's STARTUP_REFRESH, as the login screen does. */
    public static void signIn(String email, String password) {
        Sync sync = new Sync();
        SmartACApplication.getEventBus().register(sync);
        try {
            assertNull(failure(call(callback -> UserManagement.getInstance().performUserLogin(email, password, callback))));
            ThingManagement.getInstance().checkEpoch();
            until(() -> sync.done);
        } finally {
            SmartACApplication.getEventBus().unregister(sync);
        }
    }

    /** Hears the end of the cloud sync. */
    public static class Sync {
        public volatile boolean done;

        @Subscribe
        public void onMessageEvent(Message message) {
            if (message.getEventType() == EventType.STARTUP_REFRESH) done = true;
        }
    }

    private static Exception failure(Object outcome) {
        return outcome instanceof Exception ? (Exception) outcome : null;
    }
}
