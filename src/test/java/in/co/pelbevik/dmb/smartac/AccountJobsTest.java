package in.co.pelbevik.dmb.smartac;

import static in.co.pelbevik.dmb.smartac.LoginScreensTest.PASSWORD;
import static in.co.pelbevik.dmb.smartac.LoginScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rd.PageIndicatorView;

import in.co.pelbevik.dmb.smartac.fragments.ChangePasswordFragment;
import in.co.pelbevik.dmb.smartac.fragments.WebViewFragment;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The account jobs around the home screen: start, walkthrough, password, logout, delete, prompts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * AppDriver.call returns what the callback got: Boolean.TRUE for a success with a null result,
     * otherwise the result or the Exception. Tests tell a refused login by checking instanceof
     * Exception.
     */
    private static Object login(String user, String password) {
        return AppDriver.call(callback -> UserManagement.getInstance().performUserLogin(user, password, callback));
    }

    /** A thing as the cloud keeps it for the user. */
    private static void cloudThing(String user, String thingId, String name) {
        // The metadata and the subscription are built as separate JSON objects and nested into the
        // thing record at the end, under thing_metadata and cloud_subscription.
        JsonObject metadata = new JsonObject();
        metadata.addProperty("epoch", 1);
        metadata.addProperty("thing_apn", "DAIKIN" + thingId);
        metadata.addProperty("thing_secret_key", "key");
        metadata.addProperty("thing_model_no", "M1");
        metadata.addProperty("thing_softap_pass", "0123456789");
        metadata.addProperty("thing_name", name);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", "Active");
        subscription.addProperty("expiry_date", "2099-01-01");
        JsonObject thing = new JsonObject();
        thing.addProperty("thing_id", thingId);
        thing.addProperty("is_device_authorized", 1);
        thing.addProperty("manufacturer", "DAIKIN");
        thing.addProperty("model_version", "1");
        thing.addProperty("model_desc", "M1");
        thing.addProperty("model_name", "M1");
        thing.addProperty("appliance_type", "AC");
        thing.add("thing_metadata", metadata);
        thing.add("cloud_subscription", subscription);
        StandIns.cloud().things(StandIns.cognito().sub(user)).put(thingId, thing);
    }

    /** Taps yes on the dialog that the tap opened. */
    private static void confirm(HomeActivity home, int menuItem) {
        // Clearing the shown-dialog list means only dialogs opened by this tap are scanned below.
        ShadowDialog.reset();
        click(home, menuItem);
        // The loop runs over a copy because a tap on yes may show or dismiss dialogs and change
        // the list. Every shown dialog that has a yes button gets tapped.
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.findViewById(R.id.btn_yes) != null) dialog.findViewById(R.id.btn_yes).performClick();
        }
    }

    /**
     * getNextStartedActivity removes each intent it returns. The one-element array lets the lambda
     * hand the first non-null intent out of the wait.
     */
    private static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        AppDriver.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The session is stored by signIn before launch, so the launch finds it. describe gives the
     * activity and its fragment as one string.
     */
    @Test
    public void aStoredSessionStartsAtHomeOnceSynced() throws Exception {
        AppDriver.signUp("start-stored@example.com", PASSWORD);
        AppDriver.signIn("start-stored@example.com", PASSWORD);
        assertEquals("HomeActivity / HomeTabsFragment", AppStart.describe(AppStart.launch()));
    }

    @Test
    public void withoutTheCloudAStoredSessionStartsAtHomeOffline() throws Exception {
        AppDriver.signUp("start-offline@example.com", PASSWORD);
        AppDriver.signIn("start-offline@example.com", PASSWORD);
        StandIns.cloud().offline = true;
        try {
            assertEquals("HomeActivity / HomeTabsFragment", AppStart.describe(AppStart.launch()));
        } finally {
            StandIns.cloud().offline = false;
        }
    }

    @Test
    public void theWalkthroughIndicatorFollowsThePagesAndSkipEnds() {
        // setup runs the activity through create, start and resume, so its views exist at once.
        AppWalkThroughActivity walk = Robolectric.buildActivity(AppWalkThroughActivity.class).setup().get();
        ViewPager pager = walk.findViewById(R.id.pager);
        // There are seven pages. Selecting page 3 must move the indicator's selection to 3.
        assertEquals(7, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        assertEquals(3, ((PageIndicatorView) walk.findViewById(R.id.page_indicator_view)).getSelection());
        // Skip ends the walkthrough by finishing the activity with RESULT_OK.
        click(walk, R.id.btn_skip);
        assertTrue(walk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(walk).getResultCode());
    }

    @Test
    public void aGoodLoginSyncsAndOpensHomeWithTheUsersACs() {
        String user = "login-good@example.com";
        AppDriver.signUp(user, PASSWORD);
        // The thing is seeded after sign-up, so the user has a sub to key it by, and before login,
        // so the login's sync fetches it.
        cloudThing(user, "T-LOGIN-1", "Bedroom");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginScreensTest.logIn(login, user, PASSWORD);
        assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        // Robolectric does not launch the intent started by login, so the test builds the home
        // screen itself. It then waits until the home screen's fragment container exists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.until(() -> home.findViewById(R.id.frm_login) != null);
        // The seeded AC's name read back from local storage shows that the sync wrote the cloud
        // record there.
        assertEquals("Bedroom", StorageHandler.getInstance().getThings().get(0).getName());
    }

    @Test
    public void quickHelpOpensInTheWebPage() {
        HomeActivity home = AppDriver.signedInHome("quick-help@example.com", PASSWORD);
        // The quick_help key must lead to a WebViewFragment loading the quick_help_url string.
        home.gotoTermsScreen("quick_help");
        AppDriver.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.frm_login) instanceof WebViewFragment);
        assertEquals(home.getString(R.string.quick_help_url),
                shadowOf((android.webkit.WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void changePasswordChecksThenSignsOutWithTheNewPassword() {
        String user = "change-pw@example.com";
        HomeActivity home = AppDriver.signedInHome(user, PASSWORD);
        click(home, R.id.txt_left_menu_change_password);
        AppDriver.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.frm_login) instanceof ChangePasswordFragment);
        // Each row gives the current, new and re-entered passwords, followed by the name of the
        // string resource expected as the field error.
        String[][] cases = {
                {"", "Newer#4567", "Newer#4567", "message_current_password_not_empty"},
                {PASSWORD, "", "", "message_new_password_not_empty"},
                {PASSWORD, "N#1", "N#1", "message_new_password_characters"},
                {PASSWORD, "Newerpassword", "Newerpassword", "message_passwords_should_have_number_special_chars"},
                {PASSWORD, "Newer#4567", "", "message_re_entered_password_not_empty"},
                {PASSWORD, "Newer#4567", "Newer#0000", "message_passwords_mismatch"},
        };
        int[] fields = {R.id.edt_current_password, R.id.edt_new_password, R.id.edt_re_enter_password};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) ((EditText) home.findViewById(fields[i])).setText(c[i]);
            click(home, R.id.btn_submit);
            // getIdentifier turns the resource name into its id at run time. An unknown name
            // yields 0, and getString(0) then throws instead of passing.
            String expected = home.getString(home.getResources().getIdentifier(c[3], "string", home.getPackageName()));
            boolean shown = false;
            // The error may sit on any of the three fields, so the check ORs over all of them.
            // String.valueOf turns a missing error into the text "null", which never matches a
            // message.
            for (int field : fields) shown |= expected.equals(String.valueOf(((EditText) home.findViewById(field)).getError()));
            assertTrue(c[3], shown);
        }
        ((EditText) home.findViewById(R.id.edt_current_password)).setText("Wrong#0000");
        ((EditText) home.findViewById(R.id.edt_re_enter_password)).setText("Newer#4567");
        // The new-password field still holds Newer#4567 from the last case, so only the current
        // password is wrong on this submit. The toast log is cleared so the wait sees only this
        // submit's toast.
        ShadowToast.reset();
        click(home, R.id.btn_submit);
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.message_invalid_current_password), ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.edt_current_password)).setText(PASSWORD);
        // With the right current password the submit goes through, and the app moves to the login
        // screen.
        click(home, R.id.btn_submit);
        assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(home.getString(R.string.message_password_changed)));
        // signed out everywhere, this phone's cached session too
        int[] ticks = {0};
        // ++ticks runs only once a sign-out has been recorded, because && short-circuits. The
        // looper therefore runs six more rounds after that, letting the sign-out work finish
        // before the logins below.
        AppDriver.until(() -> StandIns.cognito().signOuts(user) > 0 && ++ticks[0] > 5);
        // The old password is refused and the new one accepted. call reports Boolean.TRUE for a
        // success with no result.
        assertTrue(login(user, PASSWORD) instanceof Exception);
        assertEquals(Boolean.TRUE, login(user, "Newer#4567"));
    }

    @Test
    public void logoutThenAnotherUsersLoginCallsTheCloudAsThatUser() {
        HomeActivity home = AppDriver.signedInHome("logout-a@example.com", PASSWORD);
        // The logout menu item opens a confirmation, and confirm taps its yes.
        confirm(home, R.id.txt_left_menu_logout);
        assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertNull(UserManagement.getInstance().getCurrentUser());
        new stubs.FreshProcess().onSetupApplicationState();   // the app starts again
        // The application's onCreate is called by hand after the fresh-process setup. The second
        // login then runs on state set up anew, and the checks below expect the second user's sub
        // and things.
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();

        String other = "logout-b@example.com";
        AppDriver.signUp(other, PASSWORD);
        cloudThing(other, "T-LOGOUT-B", "Office");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginScreensTest.logIn(login, other, PASSWORD);
        // The returned intent is not used. The call only waits until the login screen moves on.
        nextScreen(login);
        assertEquals(StandIns.cognito().sub(other), UserManagement.getInstance().getCurrentUser().getSub_uuid());
        assertEquals("Office", StorageHandler.getInstance().getThings().get(0).getName());
    }

    @Test
    public void deleteAccountRemovesItFromTheCloudAndThePool() throws Exception {
        String user = "delete-me@example.com";
        HomeActivity home = AppDriver.signedInHome(user, PASSWORD);
        String sub = StandIns.cognito().sub(user);
        assertTrue(StandIns.cloud().accounts.containsKey(sub));
        confirm(home, R.id.txt_left_menu_delete_account);
        assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(home.getString(R.string.message_delete_account)));
        assertFalse(StandIns.cloud().accounts.containsKey(sub));
        assertNull(StandIns.cognito().sub(user));
        assertTrue(login(user, PASSWORD) instanceof Exception);
        // reopened, the app reads the user it keeps in storage again: no session is left for it
        Field stored = UserManagement.class.getDeclaredField("currentUser");
        // currentUser is private, so reflection puts back the user that storage still holds.
        // checkUserLogin must then report a failure, not a session.
        stored.setAccessible(true);
        stored.set(UserManagement.getInstance(), StorageHandler.getInstance().getUser());
        assertTrue(AppDriver.call(callback -> UserManagement.getInstance().checkUserLogin(callback)) instanceof Exception);
    }

    @Test
    public void thePoolsTagsPromptAnUpdateOrANewPolicy() {
        AppDriver.signUp("prompts@example.com", PASSWORD);
        AppDriver.signIn("prompts@example.com", PASSWORD);
        ActivityController<HomeActivity> home = AppDriver.openHome();
        // The first home screen must show a prompt whose message is the pool's policyText tag. The
        // activity is then paused and stopped before a second home screen is built.
        AppDriver.until(() -> prompted(StandIns.cognito().tags.get("policyText")));
        home.pause().stop();

        // With the tag at 44, a newly built home screen must ask for an update. The finally block
        // restores 43 so later code sees no update prompt.
        StandIns.cognito().tags.put("minAndroidAppVersion", "44");
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            AppDriver.until(() -> prompted("Please update the app."));
        } finally {
            StandIns.cognito().tags.put("minAndroidAppVersion", "43");
        }
    }

    /** Whether a prompt with this message was shown. */
    private static boolean prompted(String message) {
        // Dialogs without a txt_message view are skipped. The first dialog whose message equals
        // the text makes the result true.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.txt_message);
            if (text != null && message.equals(text.getText().toString())) return true;
        }
        return false;
    }
}
