/*
 * Lets the user request a password reset by email. The submit click validates the typed address,
 * hides the keyboard and sends the lowercased address to the user-management service. Results come
 * back through a callback, and every branch returns to the UI thread only while the fragment is
 * still added. A sent reset code is the only outcome that moves on, by handing the address to the
 * host's login-screen listener; failures are mapped by exception type to a short toast.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LoginScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

public class ForgotPasswordFragment extends BaseFragment {

    /**
     * Holds the email address that the submit handler validates and sends.
     */
    @BindView(R.id.edt_phone_number)
    EditText edtPhoneNumber;

    private Unbinder unbinder;

    private Context context;

    /**
     * Host activity's listener; it stays null if the host does not implement it, and onForgotDone
     * then does nothing.
     */
    private LoginScreenViewClickListener listener;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        unbinder = ButterKnife.bind(this, view);

        context = getContext();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LoginScreenViewClickListener) {
            this.listener = (LoginScreenViewClickListener) context;
        } else {
            Logger.error("ForgotPasswordFragment:: onAttach() Not an instance of LoginScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClick() {

        // Trimmed so stray spaces neither fail validation nor reach the service.
        String email = edtPhoneNumber.getText().toString().trim();

        // Empty and malformed input show the same error message; a valid entry clears it.
        if (TextUtils.isEmpty(email)) {
            edtPhoneNumber.setError(getString(R.string.message_enter_valid_email_id));
            return;
        }

        edtPhoneNumber.setError(null);

        if (!ValidationUtils.isValidEmail(email)) {
            edtPhoneNumber.setError(getString(R.string.message_enter_valid_email_id));
            return;
        }

        edtPhoneNumber.setError(null);

        // The keyboard is hidden only while attached; the request itself is sent either way.
        if (getActivity() != null) {
            UiUtils.hideKeyboard(getActivity());
        }

        // Lowercased before sending, so every mixed-case spelling of an address reaches the
        // service in the same lowercase form.
        forgotPassword(email.toLowerCase());

    }

    /*
     * To reset the user's forgotten password
     *
     * */
    private void forgotPassword(String email) {
        // The dialog stays up until one of the three callbacks hides it.
        showProgressDialog();

        Logger.debug("Username in forgot password : "+email);
        UserManagement.getInstance().forgotPassword(email, new UserCallback.UserForgotPasswordCallback() {
            @Override
            public void onSuccess() {

                Logger.info("Forgot Password success");


                // Callbacks may fire after the fragment has left its activity; the isAdded and
                // null-activity checks then drop the result, since there is no screen to update.
                if (ForgotPasswordFragment.this.isAdded()) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // This outcome only closes the dialog; it does not move to the next screen.
                    activity.runOnUiThread(() -> {
                        hideProgressDialog();
                    });
                }


            }

            @Override
            public void onResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {

                Logger.info("Code Sent");

                if (ForgotPasswordFragment.this.isAdded()) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The UI thread both closes the dialog and notifies the host, so the next
                    // screen starts after the dialog is gone.
                    activity.runOnUiThread(() -> {
                        hideProgressDialog();
                        onForgotDone(email);
                    });
                }

            }

            @Override
            public void onFailure(Exception e) {

                e.printStackTrace();

                if (ForgotPasswordFragment.this.isAdded()) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        hideProgressDialog();
                        Logger.error("ForgotPwd", "forgotPassword (exception):" + UiUtils.formatException(e));

                        // Checked in order, and the first match wins. The limit case shows the
                        // formatted exception text, unknown or unauthorized users share the
                        // invalid-username message, and a bad parameter shows the invalid-mobile
                        // message. Any other exception falls through to the internet-check
                        // message.
                        if (e instanceof LimitExceededException) {
                            UiUtils.showToastShortTime(getActivity(), UiUtils.formatException(e));
                            return;
                        }

                        if (e instanceof UserNotFoundException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_invalid_username));
                            return;
                        }

                        if (e instanceof NotAuthorizedException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_invalid_username));
                            return;
                        }

                        if (e instanceof InvalidParameterException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_user_invalid_mobile));
                            return;
                        }

                        UiUtils.showToastShortTime(getActivity(), getString(R.string.message_check_your_internet));
                    });
                }

            }
        });


    }

    /**
     * Forwards the lowercased address to the host's submit handler; without a listener it does
     * nothing.
     */
    private void onForgotDone(String username) {

        if (this.listener == null) {
            return;
        }

        this.listener.onSubmitClickOfForgotPassword(username);
    }
}
