/*
 * Lets a user set a new password after asking for a reset, using the email and verification code
 * passed in as fragment arguments. onCreate reads those arguments, the submit handler checks the
 * two password fields in a fixed order, and a valid entry is sent through UserManagement together
 * with the stored email and code. On success the host activity, taken as a
 * LoginScreenViewClickListener in onAttach, is sent to log-in; each failure becomes a toast chosen
 * by exception type.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LoginScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

public class ResetPasswordFragment extends BaseFragment {


    @BindView(R.id.edt_new_password)
    EditText edtNewPassword;
    @BindView(R.id.edt_re_enter_password)
    EditText edtReEnterPassword;
    private Unbinder unbinder;
    private Context context;
    private LoginScreenViewClickListener listener;
    /**
     * These default to empty strings and are sent as they are when the arguments lack the keys.
     */
    private String emailId = "";
    private String verificationCode = "";

    public ResetPasswordFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here makes the email and code available before the view exists and
        // before any submit.
        receiveDataFromBundle();
    }

    private void receiveDataFromBundle() {
        Bundle arguments = getArguments();
        // Without arguments both values stay empty; each key is read only when present, so one can
        // be set without the other.
        if (arguments == null) return;
        if (arguments.containsKey(AppConstants.USERNAME)) {
            emailId = arguments.getString(AppConstants.USERNAME);
        }
        if (arguments.containsKey(AppConstants.CODE)) {
            verificationCode = arguments.getString(AppConstants.CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Fills the two password fields and hooks up submit and show-password; until this runs
        // those fields are null.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginScreenViewClickListener) {
            // If the host activity does not implement the interface, this stays null and
            // onResetDone does nothing.
            listener = (LoginScreenViewClickListener) context;
        } else {
            Logger.error("ResetPasswordFragment:: onAttach() Not an instance of LoginScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and listeners; a second unbind throws.
        unbinder.unbind();
    }

    @OnCheckedChanged(R.id.chk_password_show_hide)
    public void onChecked(boolean isChecked) {
        if (isChecked) {
            // A null transformation shows the new password as typed, and a new
            // PasswordTransformationMethod masks it again; only the first field is affected.
            edtNewPassword.setTransformationMethod(null);
        } else {
            edtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Keeps the cursor at the end of the text after the display mode changes.
        edtNewPassword.setSelection(edtNewPassword.getText().length());
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClick() {
        // Both entries are trimmed, so spaces at either end are not part of the new password.
        String newPassword = edtNewPassword.getText().toString().trim();
        String reEnterPassword = edtReEnterPassword.getText().toString().trim();
        boolean nullContext = (getContext() == null);
        boolean passwordEmpty = TextUtils.isEmpty(newPassword);
        boolean reEnterPassEmpty = TextUtils.isEmpty(reEnterPassword);
        boolean passwordMatches = newPassword.equals(reEnterPassword);
        // Without a context, getString and the length check cannot run, so a generic toast is
        // shown and nothing else is checked.
        if (nullContext) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_something_went_wrong));
            return;
        }

        // Stops at the first failure in this order: empty, length, character rules, then the
        // confirm field being empty, then a mismatch. Each passed step clears that field's error.
        if (passwordEmpty) {
            edtNewPassword.setError(getString(R.string.message_password_not_empty));
            return;
        }
        edtNewPassword.setError(null);

        if (!ValidationUtils.isValidPasswordLength(getContext(), newPassword)) {
            edtNewPassword.setError(getString(R.string.message_password_characters_range));
            return;
        }
        edtNewPassword.setError(null);

        if (!ValidationUtils.isValidPassword(newPassword)) {
            edtNewPassword.setError(getString(R.string.message_passwords_should_have_number_special_chars));
            return;
        }
        edtNewPassword.setError(null);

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

        //Proceed To API Call
        callResetPasswordAPI(newPassword);
    }


    private void callResetPasswordAPI(String newPassword) {
        //Show progressbar
        showProgressDialog();
        // The email and code come from the arguments rather than from this screen, so a wrong code
        // shows up only as a CodeMismatchException from the server.
        UserManagement.getInstance().userPasswordReset(emailId, verificationCode, newPassword, new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(final T result) {
                // Skips the UI work if the fragment has been detached, and runs it on the UI
                // thread otherwise.
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        hideProgressDialog();
                        // The result is only logged; any success leads to the same toast and the
                        // move to log-in.
                        Logger.info("Password Reset Status: " + result);
                        UiUtils.showToastShortTime(getActivity(), getString(R.string.message_password_reset));
                        onResetDone();
                    });
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        exception.printStackTrace();
                        hideProgressDialog();
                        // The Cognito exceptions are tested before AmazonClientException because
                        // they are subclasses of it and would otherwise be reported as a
                        // connection problem.
                        if (exception instanceof CodeMismatchException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_incorrect_code));
                        }else if (exception instanceof InvalidPasswordException) {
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
     * Call when password is reset successfully
     */
    private void onResetDone() {
        if (listener == null) return;
        listener.gotoLogIn();
    }
}
