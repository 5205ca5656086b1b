/*
 * Shows the sign-in screen, checks the phone number, password and terms checkbox locally, then
 * signs in through UserManagement and reports the result to the host activity. ButterKnife binds
 * the views in onCreateView and releases them in onDestroyView, and onViewCreated then fills the
 * register prompt and the clickable terms sentence. A failed login is handled in the login
 * callback, while a successful one only starts ThingManagement.checkEpoch. The progress dialog is
 * hidden and the host told of the login only when a STARTUP_REFRESH message arrives on the event
 * bus. The fragment listens on that bus only between onResume and onPause, and every call to the
 * host goes through a listener that stays null if the activity does not implement
 * LoginScreenViewClickListener.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.listeners.LoginScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.txt_dont_have_account)
    TextView txtDontHaveAccount;

    @BindView(R.id.edt_phone_number)
    EditText edtPhoneNumber;

    @BindView(R.id.edt_password)
    EditText edtPassword;

    @BindView(R.id.chk_i_agree)
    CheckBox chkIAgree;

    @BindView(R.id.txt_i_have_read_and_agree_to)
    TextView txtIHaveReadAndAgreeTo;

    /**
     * Captured in onCreateView; setData and the span draw callbacks read it, so they must run
     * after the view has been created.
     */
    private Context context;
    /**
     * Host callbacks; stays null when the activity does not implement the interface, which is why
     * every caller checks it first.
     */
    private LoginScreenViewClickListener listener;
    /**
     * Returned by ButterKnife.bind; onDestroyView unbinds it, which nulls the bound view fields,
     * so they must not be used after the view is destroyed.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setters write into bound views, so they must run after binding in onCreateView.
        setData();
        setTermsData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LoginScreenViewClickListener) {
            this.listener = (LoginScreenViewClickListener) context;
        } else {
            Logger.error("LoginFragment:: onAttach() Not an instance of LoginScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnCheckedChanged(R.id.chk_password_show_hide)
    public void onChecked(boolean isChecked) {

        // A null transformation shows the password as plain text, and a new
        // PasswordTransformationMethod masks it again.
        if (isChecked) {
            edtPassword.setTransformationMethod(null);
        } else {
            edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        edtPassword.setSelection(edtPassword.getText().length());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so STARTUP_REFRESH is handled only while the fragment is
        // in the foreground; the unregister in onPause must stay paired with this.
        SmartACApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SmartACApplication.getEventBus().unregister(this);
    }

    /**
     * Validates in a fixed order and stops at the first failure, showing that field's error, while
     * each check that passes clears the error it owns. For example, a filled phone number with an
     * empty password clears the phone error and sets the password error. Only after every check
     * and the terms box pass does it hide the keyboard and start the sign-in.
     */
    @OnClick(R.id.btn_log_in)
    void onLoginClick() {

        // Both inputs are trimmed, so surrounding spaces are never sent.
        String phoneNo = edtPhoneNumber.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        boolean phoneNoEmpty = TextUtils.isEmpty(phoneNo);
        boolean passwordEmpty = TextUtils.isEmpty(password);
        boolean isTermsChecked = chkIAgree.isChecked();

        if (phoneNoEmpty) {
            edtPhoneNumber.setError(getString(R.string.message_enter_valid_email_id));
            return;
        }
        edtPhoneNumber.setError(null);

        if (passwordEmpty) {
            edtPassword.setError(getString(R.string.message_password_not_empty));
            return;
        }
        edtPassword.setError(null);

        // Length is checked before content, so a password of the wrong length shows the range
        // message rather than the character-type message.
        if (!ValidationUtils.isValidPasswordLength(Objects.requireNonNull(getContext()), password)) {
            edtPassword.setError(getString(R.string.message_password_characters_range));
            return;
        }
        edtPassword.setError(null);

        if (!ValidationUtils.isValidPassword(password)) {
            edtPassword.setError(getString(R.string.message_passwords_should_have_number_special_chars));
            return;
        }
        edtPassword.setError(null);

        // An unticked terms box is reported by toast, not as a field error.
        if (!isTermsChecked) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_agree_to_terms_conditions_login));
            return;
        }

        // Hiding the keyboard needs an activity, so it is skipped when the fragment has none.
        if (getActivity() != null) {
            UiUtils.hideKeyboard(getActivity());
        }

        /* AWS Cognito Implementation of Login API. */
        callLoginApi(phoneNo.toLowerCase(), password);
    }

    /**
     * Shows the progress dialog and starts the sign-in. On success the dialog stays up until
     * onMessageEvent hides it; on failure the callback hides it.
     */
    private void callLoginApi(String username, String password) {

        Logger.debug("LoginFragment", "Login username : " + username);

        showProgressDialog();

        UserManagement.getInstance().performUserLogin(username, password, new UserCallback.UserResponseCallback() {

            @Override
            public <T> void onSuccess(T user) {
                Logger.info("User login: " + user);

                // Success does not navigate or hide the dialog here; it only starts checkEpoch,
                // and the login is finished when STARTUP_REFRESH reaches onMessageEvent.
                ThingManagement.getInstance().checkEpoch();
            }

            @Override
            public void onFailure(Exception exception) {

                // The callback can arrive after the fragment is detached and may not be on the
                // main thread. It is therefore dropped when the fragment is not added, and
                // otherwise posted to the UI thread before it touches views or resources.
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {

                        hideProgressDialog();

                        exception.printStackTrace();

                        /* Extract a user friendly description of exceptions from Cognito. */
                        if (exception instanceof UserNotConfirmedException) {

                            // An existing but unconfirmed account goes to the verification screen
                            // with the same lowercased username.
                            gotoVerificationScreen(username);

                        } else if (exception instanceof UserNotFoundException) {

                            // An unknown user gets the same message as a wrong password.
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_invalid_username_password));

                        } else if (exception instanceof NotAuthorizedException) {

                            exception.printStackTrace();

                            // A NotAuthorizedException can stand for bad credentials or too many
                            // attempts. The formatted message is compared, ignoring case, with the
                            // password_attempts_exceeded resource to pick the lockout or the
                            // invalid-credential toast.
                            String errorMessage = UiUtils.formatException(exception);
                            String attemptsExceeded = getString(R.string.password_attempts_exceeded);

                            if (errorMessage.toLowerCase().contains(attemptsExceeded.toLowerCase())) {
                                UiUtils.showToastShortTime(getActivity(), getString(R.string.message_attempt_limit_exceeded));
                            } else {
                                UiUtils.showToastShortTime(getActivity(), getString(R.string.message_invalid_username_password));
                            }

                        } else if (exception instanceof AmazonClientException) {

                            // In the AWS SDK the Cognito exceptions above extend
                            // AmazonClientException, so this branch must stay after them. Any
                            // other client exception is shown as an internet-connection message.
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_check_your_internet));

                        } else {

                            // Any other exception gets the generic contact-support message.
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_internal_error_contact_support));
                        }

                    });
                }

            }
        });

    }

    /**
     * Tells the host that login finished; it is called only from onMessageEvent.
     */
    private void onLoginDone() {
        if (listener == null) {
            return;
        }
        listener.onLogInClick();
    }

    private void gotoVerificationScreen(String username) {
        if (listener == null) {
            return;
        }
        listener.onVerificationRegistration(username);
    }

    @OnClick(R.id.txt_dont_have_account)
    void onRegisterClick() {
        if (listener == null) {
            return;
        }
        listener.onRegisterClick();
    }

    @OnClick(R.id.txt_forgot_password_label)
    void onForgotPasswordClick() {

        if (listener == null) {
            return;
        }
        listener.onForgotPasswordClick();
    }

    /* EventBus Subscription Methods. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {

        // Only STARTUP_REFRESH is handled and other event types are ignored. Delivery is on the
        // main thread, so the dialog can be hidden directly.
        switch (message.getEventType()) {

            case STARTUP_REFRESH:

                hideProgressDialog();
                onLoginDone();

                break;
        }
    }

    private void setData() {

        /* Register data. */
        boolean isDarkMode = UiUtils.isDeviceInDarkMode(context);

        // The "don't have account" part takes a color chosen by dark mode and the register part a
        // fixed color. Both are HTML strings from UiUtils, joined by a space and parsed by
        // Html.fromHtml.
        String colorSpannedHaveAccount = UiUtils.getColoredSpanned(getString(R.string.label_dont_have_account), isDarkMode ? "#F2F2F2" : "#4a4a4a");
        String colorSpannedRegister = UiUtils.getColoredSpanned(getString(R.string.label_register), "#33ccff");

        String registerText = colorSpannedHaveAccount + " " + colorSpannedRegister;

        // The fromHtml overload with a mode flag exists only from API 24 (N); older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            txtDontHaveAccount.setText(Html.fromHtml(registerText, Html.FROM_HTML_MODE_LEGACY));

        } else {

            txtDontHaveAccount.setText(Html.fromHtml(registerText));
        }

    }

    /**
     * Builds one sentence from two resources with two clickable ranges: the lead-in toggles the
     * agree checkbox, and the terms text asks the host to open the terms.
     */
    private void setTermsData() {

        String iHaveReadText = getString(R.string.label_i_have_read_and_agree_to);
        String termsText = getString(R.string.label_terms_and_conditions);

        // The lead-in length is the split point. For example, a 10-character lead-in and
        // 5-character terms text make a 16-character string: span one covers 0–10, index 10 is the
        // joining space with no span, and span two covers 11–16.
        int iHaveReadTextLeft = iHaveReadText.length();
        String agreeString = iHaveReadText + " " + termsText;

        SpannableString style = new SpannableString(agreeString);
        ClickableSpan clickableSpanOne = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                chkIAgree.setChecked(!chkIAgree.isChecked());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint drawState) {
                super.updateDrawState(drawState);
                drawState.setColor(ContextCompat.getColor(context, R.color.register_i_have_read_and_agree_to));
                // Keeps the span's color resource and drops the default link underline.
                drawState.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanTwo = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (listener == null) {
                    return;
                }
                listener.onTermsAndConditionsClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint drawState) {
                super.updateDrawState(drawState);
                drawState.setColor(ContextCompat.getColor(context, R.color.register_terms));
                drawState.setUnderlineText(false);
            }
        };

        style.setSpan(clickableSpanOne, 0, iHaveReadTextLeft, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpanTwo, iHaveReadTextLeft + 1, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtIHaveReadAndAgreeTo.setText(style);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        txtIHaveReadAndAgreeTo.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
