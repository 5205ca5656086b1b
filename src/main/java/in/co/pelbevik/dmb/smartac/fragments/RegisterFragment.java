/*
 * Collects an email address, a password typed twice and a terms checkbox, checks them in a fixed
 * order, and sends a registration request through UserManagement. The host activity is taken as a
 * LoginScreenViewClickListener in onAttach and is the only way out of this screen. After
 * registration it is told either to go to log-in or to open code verification, and taps on the
 * terms link go to it as well. ButterKnife fills the view fields in onCreateView and clears them
 * in onDestroyView, so code that touches views runs only between those two calls. Network results
 * arrive through a callback and are handled on the UI thread, and only while the fragment is still
 * added.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LoginScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.Maps;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.util.Utilities;

import java.util.Map;

public class RegisterFragment extends BaseFragment {


    @BindView(R.id.sv_register)
    ScrollView svRegister;
    @BindView(R.id.txt_i_have_read_and_agree_to)
    TextView txtIHaveReadAndAgreeTo;
    @BindView(R.id.chk_i_agree)
    CheckBox chkIAgree;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.edt_email_id)
    EditText edtEmailId;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_re_enter_password)
    EditText edtReEnterPassword;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it, so it must have been
     * set by onCreateView before the view is destroyed.
     */
    private Unbinder unbinder;
    /**
     * Captured in onCreateView and read by the span colors set up in setData, which runs later
     * from onViewCreated.
     */
    private Context context;
    /**
     * Stays null when the host activity does not implement the interface; every use below checks
     * for null first, so navigation then does nothing.
     */
    private LoginScreenViewClickListener listener;

    public RegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Fills the @BindView fields and hooks up the register click and show-password handlers;
        // until this runs those fields are null.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity is checked, not a parent fragment; if it does not match, only an
        // error is logged.
        if (context instanceof LoginScreenViewClickListener) {
            listener = (LoginScreenViewClickListener) context;
        } else {
            Logger.error("RegisterFragment:: onAttach() Not an instance of LoginScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and removes the listeners, so nothing may touch views after
        // this; a second unbind throws.
        unbinder.unbind();
    }

    @OnCheckedChanged(R.id.chk_password_show_hide)
    public void onChecked(boolean isChecked) {
        if (isChecked) {
            // A null transformation shows the characters as typed, and a new
            // PasswordTransformationMethod masks them again.
            edtPassword.setTransformationMethod(null);
        } else {
            edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Puts the cursor back at the end of the text after the display mode changes, so typing
        // continues after the last character.
        edtPassword.setSelection(edtPassword.getText().length());
    }

    @OnClick(R.id.btn_register)
    void onRegisterClick() {
        // Values are trimmed, so spaces at either end of any field are neither checked nor sent.
        String emailId = edtEmailId.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        String reEnterPassword = edtReEnterPassword.getText().toString().trim();
        boolean nullContext = (getContext() == null);
        boolean emailEmpty = TextUtils.isEmpty(emailId);
        boolean passwordEmpty = TextUtils.isEmpty(password);
        boolean reEnterPassEmpty = TextUtils.isEmpty(reEnterPassword);
        // Computed up front but acted on only after both password fields pass their own checks, so
        // a mismatch is the last field error reported.
        boolean passwordMatches = password.equals(reEnterPassword);
        boolean termsAndConditions = chkIAgree.isChecked();


        // Without a context, getString and the length check below cannot run, so a generic toast
        // is shown and nothing is validated.
        if (nullContext) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_something_went_wrong));
            return;
        }

        // Checks run in a fixed order and stop at the first failure, and each passed check clears
        // that field's error so a stale message does not linger. For example, an empty email
        // together with a short password shows only the email error until the email is fixed.
        if (emailEmpty || !ValidationUtils.isValidEmail(emailId)) {
            edtEmailId.setError(getString(R.string.message_enter_valid_email_id));
            return;
        }
        edtEmailId.setError(null);

        if (passwordEmpty) {
            edtPassword.setError(getString(R.string.message_password_not_empty));
            return;
        }
        edtPassword.setError(null);

        // Length is checked before the character rules, so a too-short password reports the range
        // message even if it also lacks numbers or special characters.
        if (!ValidationUtils.isValidPasswordLength(getContext(), password)) {
            edtPassword.setError(getString(R.string.message_password_characters_range));
            return;
        }
        edtPassword.setError(null);

        if (!ValidationUtils.isValidPassword(password)) {
            edtPassword.setError(getString(R.string.message_passwords_should_have_number_special_chars));
            return;
        }
        edtPassword.setError(null);

        if (reEnterPassEmpty) {
            edtReEnterPassword.setError(getString(R.string.message_re_entered_password_not_empty));
            return;
        }
        edtReEnterPassword.setError(null);

        if (!passwordMatches) {
            edtReEnterPassword.setError(getString(R.string.message_passwords_mismatch));
            return;
        }
        edtReEnterPassword.setError(null);


        // terms and condition Check
        if (!termsAndConditions) {
            // The terms box is checked only after every field is valid; its failure is shown as a
            // toast because the checkbox has no error text.
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_agree_to_terms_conditions));
            return;
        }

        // Lowercased only after validation, so the same value is sent both as the username and as
        // the email entry of the user map. That map also carries an empty JSON object as the
        // address and the current Unix time, as a string, as updated_at.
        emailId = emailId.toLowerCase();

        //Proceed To API Call
        callRegisterAPI(emailId, password, Maps.map("email", emailId).map("address","{}").map("updated_at", Long.toString(Utilities.getUnixTime())).getMap());
    }

    /**
     * Shows a progress dialog, then sends the registration; each callback hides the dialog before
     * acting on the result.
     */
    private void callRegisterAPI(String emailId, String password, Map<String, String> userMap) {
        //Show progressbar
        showProgressDialog();
        UserManagement.getInstance().performRegistration(emailId, password, userMap, new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(final T result) {
                // The callback may arrive after the user has left this screen. isAdded and the
                // activity check stop UI work on a detached fragment, and runOnUiThread puts the
                // dialog, toast and navigation work on the UI thread.
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        hideProgressDialog();
                        // The result is read as a Boolean. True goes to log-in, and false goes to
                        // the confirmation-code screen for the same email.
                        Boolean success = (Boolean) result;
                        Logger.info("Signup state: " + success);
                        if (success) {
                            onRegistered();
                        } else {
                            //Move to confirmation code screen
                            gotoVerificationScreen(emailId);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        exception.printStackTrace();
                        hideProgressDialog();
                        // Order matters here: the Cognito exceptions checked first are subclasses
                        // of AmazonClientException, so testing that type first would report them
                        // as a connection problem.
                        if (exception instanceof UsernameExistsException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_username_already_exists));
                        } else if (exception instanceof InvalidPasswordException) {
                            // Shows the server's own password-policy text through formatException
                            // instead of a fixed string.
                            UiUtils.showToastShortTime(getActivity(), UiUtils.formatException(exception));
                        } else if (exception instanceof AmazonClientException) {
                            //No internet
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_check_your_internet));
                        } else {
                            //Something went wrong, contact support...!
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_internal_error_contact_support));
                        }
                    });
                }
            }
        });
    }

    /**
     * Call when the registered user still has to be verified
     */
    private void gotoVerificationScreen(String emailId) {
        if (listener == null) return;
        listener.onVerificationRegistration(emailId);
    }

    /**
     * Call when user is registered successfully
     */
    private void onRegistered() {
        if (listener == null) return;
        listener.gotoLogIn();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound text view and the context field used by the span
        // colors are already set.
        setData();
    }

    private void setData() {
        String iHaveReadAndAgreeToString = getString(R.string.label_i_have_read_and_agree_to);
        String termsAndConditionString = getString(R.string.label_terms_and_conditions);

        // Creating the text to display with terms and conditions
        SpannableString spannableString = new SpannableString(iHaveReadAndAgreeToString + " " + termsAndConditionString);

        // Click for i have read and agree to
        ClickableSpan iHaveReadAndAgreeToClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the sentence part of the text toggles the checkbox, the same as tapping
                // the box itself.
                chkIAgree.setChecked(!chkIAgree.isChecked());
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Colors the span from the stored context and turns off the underline that
                // ClickableSpan draws by default.
                textPaint.setColor(ContextCompat.getColor(context, R.color.register_i_have_read_and_agree_to));
                textPaint.setUnderlineText(false);
            }
        };

        // Click for terms and conditions click
        ClickableSpan termsAndConditionClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener == null) return;
                // Opening the terms is left to the host activity; with no listener the tap does
                // nothing.
                listener.onTermsAndConditionsClick();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(ContextCompat.getColor(context, R.color.register_terms));
                textPaint.setUnderlineText(false);
            }
        };

        // Setting clickable
        spannableString.setSpan(iHaveReadAndAgreeToClickSpan, 0, iHaveReadAndAgreeToString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The terms span starts one character past the first label, so the joining space belongs
        // to neither span. For example, with a first label of 10 characters the first span covers
        // 0 to 10, index 10 is the space, and the second span runs from 11 to the end. The text
        // view also needs LinkMovementMethod, set below, for the spans to receive taps.
        spannableString.setSpan(termsAndConditionClickSpan, iHaveReadAndAgreeToString.length() + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Setting text
        txtIHaveReadAndAgreeTo.setText(spannableString);

        // Setting clickable way of implementation
        txtIHaveReadAndAgreeTo.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
