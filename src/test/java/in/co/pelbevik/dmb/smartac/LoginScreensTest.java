/*
 * Exercises the signed-out screens of LoginActivity: registration, code verification, login,
 * password reset and the terms link. Each test opens the activity fresh, fills fields by id and
 * taps through click, which goes via AppDriver.tap. It then reads the EditText error, the latest
 * toast or the fragment held in frm_login. Accounts come either from the screens or directly from
 * AppDriver.signUp, and mailed codes are read back from StandIns.cognito(). logIn and click are
 * static and package-visible.
 */
package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.co.pelbevik.dmb.smartac.fragments.LoginFragment;
import in.co.pelbevik.dmb.smartac.fragments.RegisterFragment;
import in.co.pelbevik.dmb.smartac.fragments.ResetPasswordFragment;
import in.co.pelbevik.dmb.smartac.fragments.VerificationRegistrationFragment;
import in.co.pelbevik.dmb.smartac.fragments.WebViewFragment;
import in.co.pelbevik.smartthinglib.UserManagement;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The signed-out screens of LoginActivity, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Meets the length range and holds both a number and a special character, unlike S#1 and
     * Secretpassword below.
     */
    static final String PASSWORD = "Secret#123";

    private LoginActivity login;
    /**
     * Kept so a test can pause and resume the screen, as the resend test does.
     */
    private ActivityController<LoginActivity> screen;

    private LoginActivity openLogin() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
        return login;
    }

    /**
     * Each step of the flow is a fragment in frm_login, so tests tell where they are by its type.
     */
    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(R.id.frm_login);
    }

    /** Taps a view; ButterKnife takes one tap until the main looper has run. */
    static void click(android.app.Activity activity, int id) {
        AppDriver.tap(activity.findViewById(id));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((EditText) login.findViewById(id)).getError();
    }

    private String string(int id) {
        return login.getString(id);
    }

    /** Clicks and runs the looper until a new toast shows. */
    private String toastAfterClick(int id) {
        // Resetting first keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        click(login, id);
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills both fields and ticks the agreement box before tapping, so only the credentials decide
     * the outcome.
     */
    static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chk_i_agree)).setChecked(true);
        click(login, R.id.btn_log_in);
    }

    /**
     * Only fills the form; the caller taps btn_register, so each case can be checked right after
     * its own tap.
     */
    private void register(String email, String password, String again, boolean agree) {
        type(R.id.edt_email_id, email);
        type(R.id.edt_password, password);
        type(R.id.edt_re_enter_password, again);
        ((CheckBox) login.findViewById(R.id.chk_i_agree)).setChecked(agree);
    }

    @Test
    public void registerChecksEachFieldAndATakenName() {
        openLogin();
        click(login, R.id.txt_dont_have_account);
        AppDriver.until(() -> shown() instanceof RegisterFragment);
        // Each case breaks one rule and keeps the rest valid, so the error can only come from that
        // field: empty and malformed email, empty, too short and letters-only passwords, then an
        // empty and a differing repeat.
        register("", PASSWORD, PASSWORD, true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_enter_valid_email_id), error(R.id.edt_email_id).toString());
        register("not-an-email", PASSWORD, PASSWORD, true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_enter_valid_email_id), error(R.id.edt_email_id).toString());
        register("reg-checks@example.com", "", "", true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_password_not_empty), error(R.id.edt_password).toString());
        register("reg-checks@example.com", "S#1", "S#1", true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_password_characters_range), error(R.id.edt_password).toString());
        register("reg-checks@example.com", "Secretpassword", "Secretpassword", true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_passwords_should_have_number_special_chars), error(R.id.edt_password).toString());
        register("reg-checks@example.com", PASSWORD, "", true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_re_entered_password_not_empty), error(R.id.edt_re_enter_password).toString());
        register("reg-checks@example.com", PASSWORD, PASSWORD + "x", true);
        click(login, R.id.btn_register);
        assertEquals(string(R.string.message_passwords_mismatch), error(R.id.edt_re_enter_password).toString());
        // With every field valid but the box unticked, the refusal comes as a toast, not as a
        // field error.
        register("reg-checks@example.com", PASSWORD, PASSWORD, false);
        assertEquals(string(R.string.message_agree_to_terms_conditions), toastAfterClick(R.id.btn_register));

        // The account is created directly so the registration that follows hits a name already
        // taken.
        AppDriver.signUp("reg-taken@example.com", PASSWORD);
        register("reg-taken@example.com", PASSWORD, PASSWORD, true);
        assertEquals(string(R.string.message_username_already_exists), toastAfterClick(R.id.btn_register));
    }

    @Test
    public void aRegisteredAccountIsConfirmedWithTheCodeTheResendSent() {
        String user = "reg-verify@example.com";
        openLogin();
        click(login, R.id.txt_dont_have_account);
        AppDriver.until(() -> shown() instanceof RegisterFragment);
        register(user, PASSWORD, PASSWORD, true);
        click(login, R.id.btn_register);
        AppDriver.until(() -> shown() instanceof VerificationRegistrationFragment);

        // The wrong code is picked to differ from the mailed one: 111111 if that code is 000000,
        // otherwise 000000.
        String first = StandIns.cognito().lastCode(user);
        type(R.id.otp_view, first.equals("000000") ? "111111" : "000000");
        assertEquals(string(R.string.message_incorrect_code), toastAfterClick(R.id.btn_submit));

        TextView resend = login.findViewById(R.id.txt_resend_otp);
        // A TestScheduler replaces the computation scheduler, so the resend countdown only
        // advances when the test moves its clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            click(login, R.id.txt_resend_otp);
            assertFalse(resend.isEnabled());
            // The resend is confirmed by the stored code changing, which also makes the first code
            // stale.
            AppDriver.until(() -> !first.equals(StandIns.cognito().lastCode(user)));
            // At 59 virtual seconds the link must still be disabled.
            clock.advanceTimeBy(59, TimeUnit.SECONDS);
            AppDriver.until(() -> true);
            assertFalse(resend.isEnabled());
            screen.pause().resume();   // the user looks at the mail app meanwhile
            // After the pause and resume the countdown must still finish; each poll moves the
            // clock one second until the link is enabled.
            AppDriver.until(() -> {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                return resend.isEnabled();
            });
        } finally {
            // Resetting the plugins restores the real schedulers for later tests, even when an
            // assertion above failed.
            RxJavaPlugins.reset();
        }

        // Only the latest code, the one the resend produced, is typed.
        type(R.id.otp_view, StandIns.cognito().lastCode(user));
        click(login, R.id.btn_submit);
        AppDriver.until(() -> shown() instanceof LoginFragment);   // nobody is signed in yet
        assertNull(StandIns.cognito().lastCode(user));   // the code was used up
    }

    @Test
    public void loginChecksEachField() {
        openLogin();
        // The login form applies the same field rules as registration, each case breaking one of
        // them.
        logIn(login, "", PASSWORD);
        assertEquals(string(R.string.message_enter_valid_email_id), error(R.id.edt_phone_number).toString());
        logIn(login, "someone@example.com", "");
        assertEquals(string(R.string.message_password_not_empty), error(R.id.edt_password).toString());
        logIn(login, "someone@example.com", "S#1");
        assertEquals(string(R.string.message_password_characters_range), error(R.id.edt_password).toString());
        logIn(login, "someone@example.com", "Secretpassword");
        assertEquals(string(R.string.message_passwords_should_have_number_special_chars), error(R.id.edt_password).toString());
        logIn(login, "someone@example.com", PASSWORD);
        ((CheckBox) login.findViewById(R.id.chk_i_agree)).setChecked(false);
        // logIn ticks the box before tapping; unticking it afterwards makes the next tap fail only
        // on the agreement.
        assertEquals(string(R.string.message_agree_to_terms_conditions_login), toastAfterClick(R.id.btn_log_in));
    }

    @Test
    public void aWrongPasswordAndAnUnconfirmedAccountAreRefused() {
        AppDriver.signUp("login-wrong@example.com", PASSWORD);
        openLogin();
        logIn(login, "login-wrong@example.com", "Other#1234");
        // The refusal arrives after the tap's call returns, so the toast is awaited here rather
        // than through toastAfterClick.
        ShadowToast.reset();
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.message_invalid_username_password), ShadowToast.getTextOfLatestToast());

        // Registering through UserManagement without confirming the code leaves an unconfirmed
        // account, and logging in with it is expected to open the verification screen instead of a
        // refusal.
        AppDriver.call(callback -> UserManagement.getInstance().performRegistration("login-unconfirmed@example.com",
                PASSWORD, in.co.pelbevik.dmb.smartac.utils.Maps.map("email", "login-unconfirmed@example.com").getMap(), callback));
        logIn(login, "login-unconfirmed@example.com", PASSWORD);
        AppDriver.until(() -> shown() instanceof VerificationRegistrationFragment);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCode() {
        String user = "forgot@example.com";
        AppDriver.signUp(user, PASSWORD);
        openLogin();
        // The reset flow uses edt_phone_number, btn_submit and the verification fragment, and the
        // code typed is the one mailed for this user.
        click(login, R.id.txt_forgot_password_label);
        type(R.id.edt_phone_number, user);
        click(login, R.id.btn_submit);
        AppDriver.until(() -> shown() instanceof VerificationRegistrationFragment);
        type(R.id.otp_view, StandIns.cognito().lastCode(user));
        click(login, R.id.btn_submit);
        AppDriver.until(() -> shown() instanceof ResetPasswordFragment);
        type(R.id.edt_new_password, "Newer#4567");
        type(R.id.edt_re_enter_password, "Newer#4567");
        assertEquals(string(R.string.message_password_reset), toastAfterClick(R.id.btn_submit));
        AppDriver.until(() -> shown() instanceof LoginFragment);

        // AppDriver.call hands back the callback's outcome: an Exception for the old password and
        // Boolean.TRUE for the new one, which shows the reset took effect.
        assertTrue(AppDriver.call(callback -> UserManagement.getInstance().performUserLogin(user, PASSWORD, callback)) instanceof Exception);
        assertEquals(Boolean.TRUE, AppDriver.call(callback -> UserManagement.getInstance().performUserLogin(user, "Newer#4567", callback)));
    }

    @Test
    public void theTermsOpenInTheWebPage() {
        TextView terms = openLogin().findViewById(R.id.txt_i_have_read_and_agree_to);
        // The terms text carries clickable spans; the last one is taken as the terms link and
        // clicked directly, since a span cannot be tapped like a view.
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(terms);
        AppDriver.until(() -> shown() instanceof WebViewFragment);
        // The WebView shadow records the last URL loaded, which must be the terms_cond_url
        // resource.
        assertEquals(string(R.string.terms_cond_url), shadowOf((android.webkit.WebView) login.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
