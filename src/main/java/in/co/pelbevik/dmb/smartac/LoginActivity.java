/*
 * Switches fragments inside one activity in answer to the LoginScreenViewClickListener callbacks
 * its fragments make. Each screen-changing callback hides the keyboard, builds the fragment,
 * passes its inputs in an argument Bundle under AppConstants keys, and hands it to
 * replaceFragment. Only the first log in screen and the one from gotoLogIn pass false. Reaching
 * home starts HomeActivity and finishes this activity.
 */
package in.co.pelbevik.dmb.smartac;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.fragments.ForgotPasswordFragment;
import in.co.pelbevik.dmb.smartac.fragments.LoginFragment;
import in.co.pelbevik.dmb.smartac.fragments.RegisterFragment;
import in.co.pelbevik.dmb.smartac.fragments.ResetPasswordFragment;
import in.co.pelbevik.dmb.smartac.fragments.VerificationRegistrationFragment;
import in.co.pelbevik.dmb.smartac.fragments.WebViewFragment;
import in.co.pelbevik.dmb.smartac.listeners.LoginScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;

/**
 * Hosts the signed-out screens in the R.id.frm_login container: log in, register, the
 * verification code, forgot and reset password, and the terms page. Log in is the bottom screen;
 * the others go on the back stack.
 */
public class LoginActivity extends BaseActivity implements LoginScreenViewClickListener {

    /**
     * Set in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        // Runs on every create, including recreation, so a fresh log in screen is placed each
        // time.
        replaceFragment(new LoginFragment(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onLogInClick() {
        // Logging in and gotoHomeScreen share one path, so both end this activity.
        gotoHomeScreen();
    }

    @Override
    public void gotoHomeScreen() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing takes the login screens off the task, so back from home does not return here.
        finish();
    }

    @Override
    public void onVerificationRegistration(String username) {
        // Registration and forgot password reach the same verification screen. Only the boolean
        // argument tells the fragment which flow it is in.
        gotoVerification(username, false);
    }

    @Override
    public void onSubmitClickOfForgotPassword(String username) {
        gotoVerification(username, true);
    }

    private void gotoVerification(String username, boolean isCalledFromForgotPassword) {
        UiUtils.hideKeyboard(this);
        VerificationRegistrationFragment fragment = new VerificationRegistrationFragment();
        Bundle bundle = new Bundle();
        // The verification fragment gets these two keys, with the username passed on exactly as
        // given.
        bundle.putString(AppConstants.USERNAME, username);
        bundle.putBoolean(AppConstants.IS_CALLED_FROM_FORGOT_PASSWORD, isCalledFromForgotPassword);
        fragment.setArguments(bundle);
        replaceFragment(fragment, true);
    }

    @Override
    public void onRegisterClick() {
        UiUtils.hideKeyboard(this);
        replaceFragment(new RegisterFragment(), true);
    }

    @Override
    public void onForgotPasswordClick() {
        UiUtils.hideKeyboard(this);
        replaceFragment(new ForgotPasswordFragment(), true);
    }

    @Override
    public void onTermsAndConditionsClick() {
        UiUtils.hideKeyboard(this);
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The terms page address comes from the string resource terms_cond_url, not from the
        // caller.
        bundle.putString(AppConstants.URL_TO_LOAD, getString(R.string.terms_cond_url));
        webViewFragment.setArguments(bundle);
        replaceFragment(webViewFragment, true);
    }

    @Override
    public void gotoResetPassword(String username, String code) {
        UiUtils.hideKeyboard(this);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.USERNAME, username);
        // The reset screen gets both values it was called with, under the USERNAME and CODE keys.
        bundle.putString(AppConstants.CODE, code);
        fragment.setArguments(bundle);
        replaceFragment(fragment, true);
    }

    /**
     * Drops every screen above log in and shows a fresh log in screen.
     */
    @Override
    public void gotoLogIn() {
        UiUtils.hideKeyboard(this);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued rather
        // than run at once.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(new LoginFragment(), false);
    }
}
