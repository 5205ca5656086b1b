/*
 * Nine callbacks for the login, registration and password screens; three carry the username, and
 * the reset one also carries a code.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface LoginScreenViewClickListener {
    void onLogInClick();

    void onVerificationRegistration(String username);

    void onRegisterClick();

    void onForgotPasswordClick();

    void onTermsAndConditionsClick();

    void gotoLogIn();

    void gotoHomeScreen();

    void gotoResetPassword(String username, String code);

    void onSubmitClickOfForgotPassword(String username);
}
