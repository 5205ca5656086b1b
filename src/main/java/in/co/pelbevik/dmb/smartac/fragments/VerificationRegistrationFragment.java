/*
 * Fragment screen where the user enters a one-time code for one of two flows, chosen by a boolean
 * argument: confirming a new registration, or collecting a code for a password reset. Arguments
 * are read in onCreate, the host activity becomes the navigation listener in onAttach, and views
 * are bound in onCreateView, so resend and submit clicks come after all three. Resend disables its
 * text behind a one-minute timer that pause and resume stop and restart. Results from
 * UserManagement arrive through callbacks that switch to the UI thread before touching views or
 * the progress dialog.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.chaos.view.PinView;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LoginScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class VerificationRegistrationFragment extends BaseFragment {

    /**
     * Stays false unless the arguments set it, and it picks the forgot-password branch in both
     * resend and submit.
     */
    private boolean isCalledFromForgotPassword;

    @BindView(R.id.txt_resend_otp)
    TextView txtResendOtp;
    @BindView(R.id.otp_view)
    PinView otpView;
    private Context context;
    private LoginScreenViewClickListener listener;
    private Unbinder unbinder;
    private String username;
    /**
     * Pending one-minute timer that re-enables the resend text; at most one is live because each
     * start disposes the previous one.
     */
    private Disposable resendOtpEnabilityTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so username is already set when a click sends
        // a request.
        receiveDataFromBundle();
    }

    private void receiveDataFromBundle() {
        Bundle bundle = getArguments();
        // With no arguments the flag stays false and username stays null, so the screen runs the
        // registration flow.
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(AppConstants.IS_CALLED_FROM_FORGOT_PASSWORD)) {
            isCalledFromForgotPassword = bundle.getBoolean(AppConstants.IS_CALLED_FROM_FORGOT_PASSWORD);
        }

        if (bundle.containsKey(AppConstants.USERNAME)) {
            username = bundle.getString(AppConstants.USERNAME);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the listener, listener stays null and the goto methods
        // below return without navigating.
        if (context instanceof LoginScreenViewClickListener) {
            listener = (LoginScreenViewClickListener) context;
        } else Logger.error("VerificationRegistrationFragment:: onAttach() Not an instance of LoginScreenViewClickListener...!!!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_registeration, container, false);
        // Binding fills txtResendOtp and otpView and hooks up the resend and submit clicks; the
        // Unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        // Stored here because setEnableStateOfResendOtp needs a context to resolve its colors.
        context = getContext();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields and click listeners held by the binding object.
        unbinder.unbind();
    }

    @OnClick(R.id.txt_resend_otp)
    void onResendOtpClick() {
        // The text is disabled and the timer started before the request is sent, so it stays
        // disabled for the full minute whether the request succeeds or fails.
        setEnableStateOfResendOtp(false);
        startResendOtpEnabilityTimer();
        // Registration resends the sign-up code; the forgot-password flow asks for a new reset
        // code by calling forgotPassword again for the same username.
        if (isCalledFromForgotPassword) {
            callResendVerifyCodeForForgotPassword();
        } else {
            callResendVerifyCode();
        }
    }

    private void callResendVerifyCode() {
        showProgressDialog();
        // The callback can arrive off the UI thread, so each branch checks that the fragment is
        // still attached and posts its UI work to the activity.
        UserManagement.getInstance().resendUserVerificationCode(username, new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
                Logger.info("callResendVerifyCode() onSuccess data:: " + data);

                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> hideProgressDialog());
                }

            }

            @Override
            public void onFailure(final Exception exception) {
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        hideProgressDialog();
                        exception.printStackTrace();
                        Logger.error("callResendVerifyCode() onFailure exception:: " + exception.getMessage());
                        UiUtils.showToastShortTime(getActivity(), UiUtils.formatException(exception));
                    });
                }
            }
        });
    }

    private void callResendVerifyCodeForForgotPassword() {
        showProgressDialog();
        // onSuccess and onResetCode only hide the dialog here; the code the user types is passed
        // on later through gotoResetPassword, not through this continuation.
        UserManagement.getInstance().forgotPassword(username, new UserCallback.UserForgotPasswordCallback() {
            @Override
            public void onSuccess() {
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Logger.info("callResendVerifyCodeForForgotPassword() success");
                        hideProgressDialog();
                    });
                }
            }

            @Override
            public void onResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
                Logger.info("callResendVerifyCodeForForgotPassword() Code Sent");

                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> hideProgressDialog());
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        exception.printStackTrace();
                        hideProgressDialog();
                        Logger.error("callResendVerifyCodeForForgotPassword() (exception):" + UiUtils.formatException(exception));
                        UiUtils.showToastShortTime(getActivity(), UiUtils.formatException(exception));
                    });
                }
            }
        });
    }

    private void setEnableStateOfResendOtp(boolean enable) {

        if (enable) {
            // Color and enabled state change together, so the text looks inactive exactly while
            // its clicks are refused.
            txtResendOtp.setTextColor(ContextCompat.getColor(context, R.color.resend_otp));
        } else {
            txtResendOtp.setTextColor(ContextCompat.getColor(context, R.color.resend_otp_disabled));
        }

        txtResendOtp.setEnabled(enable);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A timer disposed in onPause runs again, so the resend text comes back on.
        if (!txtResendOtp.isEnabled()) {
            startResendOtpEnabilityTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here stops the timer from touching views after the fragment leaves the
        // foreground. A disposed timer never reaches doOnComplete, so onResume starts it again.
        if (resendOtpEnabilityTimer != null && !resendOtpEnabilityTimer.isDisposed()) {
            resendOtpEnabilityTimer.dispose();
        }
    }

    private void startResendOtpEnabilityTimer() {

        // Disposing an older timer keeps two pending completions from both re-enabling the text.
        if (resendOtpEnabilityTimer != null && !resendOtpEnabilityTimer.isDisposed()) {
            resendOtpEnabilityTimer.dispose();
        }

        // Observable.timer emits one item after a minute and then completes; the item is ignored
        // and only completion matters, which re-enables the text on the main thread. A restart
        // after a pause begins a fresh minute, so pausing 40 seconds in and resuming leaves the
        // text disabled for another 60 seconds.
        resendOtpEnabilityTimer = Observable
                .timer(1L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                })
                .doOnComplete(() -> {
                    setEnableStateOfResendOtp(true);
                })
                .subscribe(
                        index -> {
                        }
                );
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClick() {

        // requireNonNull throws if the PinView returns no text; the value is trimmed before the
        // checks, so input of only spaces becomes empty and gets the same toast as an invalid
        // code.
        String enteredOtp = Objects.requireNonNull(otpView.getText()).toString().trim();

        if (TextUtils.isEmpty(enteredOtp) || !ValidationUtils.isValidOtp(getContext(), enteredOtp)) {
            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_enter_valid_otp));
        } else {
            // In the forgot-password flow the code is not checked with the server here; it goes
            // with the username to the reset-password screen.
            if (isCalledFromForgotPassword) {
                gotoResetPassword(enteredOtp);
            } else {
                callVerifyUserRegistration(enteredOtp);
            }
        }
    }

    private void callVerifyUserRegistration(String verificationCode) {
        showProgressDialog();
        // On success the dialog is hidden and checkUserLogin decides where to go: home if a
        // current user exists, otherwise login with a success toast; if that check fails, the
        // screen also goes to login.
        UserManagement.getInstance().confirmRegistration(username, verificationCode, new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {

                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        hideProgressDialog();
                    });
                }

                Logger.info("Verification Status: " + data);

                UserManagement.getInstance().checkUserLogin(new UserCallback.UserResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data) {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (UserManagement.getInstance().getCurrentUser() != null) {
                                    gotoHome();
                                } else {
                                    //Goto Login Screen if no user is found
                                    UiUtils.showToastShortTime(getActivity(), getString(R.string.message_registration_success));
                                    gotoLogIn();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        exception.printStackTrace();
                        //Goto Login Screen.
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                gotoLogIn();
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Exception exception) {
                exception.printStackTrace();

                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        hideProgressDialog();
                        Logger.error("VerifyUserRegistration", "callVerifyUserRegistration (exception):"
                                + UiUtils.formatException(exception));
                        // Branches are tried in order and the first match wins, so the two Cognito
                        // errors get their own messages before the AmazonClientException branch,
                        // which reports a connectivity problem; any other error asks the user to
                        // contact support.
                        if (exception instanceof CodeMismatchException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_incorrect_code));
                        } else if (exception instanceof LimitExceededException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_attempt_limit_exceeded));
                        } else if (exception instanceof AmazonClientException) {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_check_your_internet));
                        } else {
                            UiUtils.showToastShortTime(getActivity(), getString(R.string.message_internal_error_contact_support));
                        }
                    });
                }
            }
        });
    }

    private void gotoHome() {
        // A null listener means the host does not implement LoginScreenViewClickListener, and
        // navigation is then skipped silently.
        if (listener == null) return;
        listener.gotoHomeScreen();
    }

    private void gotoLogIn() {
        if (listener == null) return;
        listener.gotoLogIn();
    }

    private void gotoResetPassword(String verificationCode) {
        if (listener == null) return;
        listener.gotoResetPassword(username, verificationCode);
    }
}
