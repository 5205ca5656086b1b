/*
 * Runs the change-password screen. It validates three text fields locally, then sends the current
 * and new password to UserManagement. On success it starts a global logout, shows a toast and asks
 * the host to open the login screen. The host context is captured in onAttach as up to three
 * optional callback interfaces, and each is null-checked before use. While resumed, the fragment
 * listens on the app event bus so that a menu click moves focus off a field that shows an error.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * Injected by the generated binding in onCreateView and set back to null by unbind in
     * onDestroyView, so these are only usable while the view exists.
     */
    @BindView(R.id.edt_current_password)
    EditText edtCurrentPassword;
    @BindView(R.id.edt_new_password)
    EditText edtNewPassword;
    @BindView(R.id.edt_re_enter_password)
    EditText edtReEnterPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Set in onCreateView and released in onDestroyView, once per view lifecycle.
     */
    private Unbinder unbinder;
    private Context context;
    /**
     * These stay null when the host context does not implement the matching interface, so every
     * use is guarded.
     */
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private HomeScreenViewClickListener homeScreenViewClickListener;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Binding must run before any view field is read; it also attaches the submit and checkbox
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, and a missing one is only logged rather than
        // failing the attach.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("ChangePasswordFragment:: onAttach() Not an instance of "
                    + "ToolBarNavigationUiHandler...!!!");
        }
        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("ChangePasswordFragment:: onAttach() Not an instance of "
                    + "LeftMenuSelectionStateHandler...!!!");
        }
        if (context instanceof HomeScreenViewClickListener) {
            homeScreenViewClickListener = (HomeScreenViewClickListener) context;
        } else {
            Logger.error("ChangePasswordFragment:: onAttach() Not an instance of "
                    + "HomeScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause so events arrive only while the screen
        // is in front. Greenrobot EventBus rejects registering the same subscriber twice, so the
        // pairing matters.
        SmartACApplication.getEventBus().register(this);
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(
                    getString(R.string.title_change_password));
        }
        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectChangePwdAndUnSelectOthers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SmartACApplication.getEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {

        // Only MENU_CLICK is handled; other event types fall through and are ignored.
        switch (message.getEventType()) {
            case MENU_CLICK:
                removeErrorFieldFocus();
                break;
        }
    }

    /**
     * Only the first field in form order that shows an error loses focus. Focus then moves to the
     * submit button.
     */
    private void removeErrorFieldFocus() {
        Logger.info("edtCurrentPassword: " + edtCurrentPassword.getError());
        Logger.info("edtNewPassword: " + edtNewPassword.getError());
        Logger.info("edtReEnterPassword: " + edtReEnterPassword.getError());

        if (edtCurrentPassword.getError() != null) {
            edtCurrentPassword.clearFocus();
            btnSubmit.requestFocusFromTouch();
        } else if (edtNewPassword.getError() != null) {
            edtNewPassword.clearFocus();
            btnSubmit.requestFocusFromTouch();
        } else if (edtReEnterPassword.getError() != null) {
            edtReEnterPassword.clearFocus();
            btnSubmit.requestFocusFromTouch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches listeners; calling unbind a second time
        // throws.
        unbinder.unbind();
    }

    /**
     * Toggles only the new-password field. A null transformation shows plain text, and
     * PasswordTransformationMethod masks it again.
     */
    @OnCheckedChanged(R.id.chk_password_show_hide)
    public void onChecked(boolean isChecked) {

        if (isChecked) {
            edtNewPassword.setTransformationMethod(null);
        } else {
            edtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Moves the caret to the end after the text is redrawn, so it does not jump to the start
        // on each toggle.
        edtNewPassword.setSelection(edtNewPassword.getText().length());
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClick() {

        // Values are trimmed, so surrounding whitespace is not part of the password and a
        // whitespace-only entry counts as empty.
        String currentPassword = edtCurrentPassword.getText().toString().trim();
        String newPassword = edtNewPassword.getText().toString().trim();
        String reEnterPassword = edtReEnterPassword.getText().toString().trim();

        boolean isContextNull = getContext() == null;
        boolean isCurrentPasswordEmpty = TextUtils.isEmpty(currentPassword);
        boolean isNewPasswordEmpty = TextUtils.isEmpty(newPassword);
        boolean isReEnterPasswordEmpty = TextUtils.isEmpty(reEnterPassword);
        // Compared on the trimmed values before any other check, so "abc1!" and "abc1! " count as
        // matching.
        boolean isPasswordsMatching = newPassword.equals(reEnterPassword);

        // Stops before touching any field when the fragment has no context.
        if (isContextNull) {
            UiUtils.showToastShortTime(getContext(),
                    getString(R.string.message_something_went_wrong));
            return;
        }

        // Checks run in form order and stop at the first failure, so only one error shows at a
        // time. Each passing check clears that field's old error.
        if (isCurrentPasswordEmpty) {
            edtCurrentPassword.setError(getString(R.string.message_current_password_not_empty));
            return;
        } else {
            edtCurrentPassword.setError(null);
        }

        if (isNewPasswordEmpty) {
            edtNewPassword.setError(getString(R.string.message_new_password_not_empty));
            return;
        } else {
            edtNewPassword.setError(null);
        }

        // Length is tested before composition, so a short password gets the length message even if
        // it also lacks numbers or special characters.
        boolean isValidPasswordLength = ValidationUtils.isValidPasswordLength(getContext(), newPassword);
        if (!isValidPasswordLength) {
            edtNewPassword.setError(getString(R.string.message_new_password_characters));
            return;
        } else {
            edtNewPassword.setError(null);
        }

        boolean isValidPassword = ValidationUtils.isValidPassword(newPassword);
        if (!isValidPassword) {
            edtNewPassword.setError(getString(R.string.message_passwords_should_have_number_special_chars));
            return;
        } else {
            edtNewPassword.setError(null);
        }

        if (isReEnterPasswordEmpty) {
            edtReEnterPassword.setError(
                    getString(R.string.message_re_entered_password_not_empty));
            return;
        } else {
            edtReEnterPassword.setError(null);
        }

        // Reached only when the re-entry is non-empty, so a blank re-entry gets its own message
        // instead of a mismatch.
        if (!isPasswordsMatching) {
            edtReEnterPassword.setError(getString(R.string.message_passwords_mismatch));
            return;
        } else {
            edtReEnterPassword.setError(null);
        }

        callChangePasswordAPI(currentPassword, newPassword);
    }

    private void callChangePasswordAPI(String currentPassword, String newPassword) {
        // Shown before the asynchronous request; each callback path hides it.
        showProgressDialog();
        UserManagement.getInstance().changePassword(currentPassword, newPassword, new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                hideProgressDialog();

                // The global logout is started and not awaited. Its result is only logged, and
                // navigation to login goes ahead either way.
                UserManagement.getInstance().logout_global(new UserCallback.UserResponseCallback(){
                    @Override
                    public <T> void onSuccess(T response){
                        Logger.info("Global Logout: " + response);
                    }

                    @Override
                    public void onFailure(Exception exception){
                        Logger.error("Global Logout Error: " + exception);
                    }
                });

                // The callback can arrive after the fragment has been detached; without this guard
                // getActivity() and getString would fail.
                if (isAdded() && getActivity() != null) {
                    // Toast and navigation are posted to the UI thread because the callback may
                    // run on another thread.
                    getActivity().runOnUiThread(() -> {
                        UiUtils.showToastShortTime(getActivity(),
                                getString(R.string.message_password_changed));
                        gotoLogin();
                    });
                }
            }

            @Override
            public void onFailure(Exception exception) {

                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        hideProgressDialog();
                        exception.printStackTrace();

                        // The Cognito exception types are tested before AmazonClientException
                        // because they are also AmazonClientException subclasses; reversing the
                        // order would report them all as connectivity problems.
                        if (exception instanceof LimitExceededException) {
                            UiUtils.showToastShortTime(getActivity(),
                                    getString(R.string.message_attempt_limit_exceeded));
                        } else if (exception instanceof InvalidPasswordException) {
                            // Only this case shows the service's own message, formatted by
                            // UiUtils.
                            UiUtils.showToastShortTime(getActivity(),
                                    UiUtils.formatException(exception));
                        } else if (exception instanceof NotAuthorizedException) {
                            UiUtils.showToastShortTime(getActivity(),
                                    getString(R.string.message_invalid_current_password));
                        } else if (exception instanceof InvalidParameterException) {
                            // A rejected parameter is reported the same way as a wrong current
                            // password.
                            UiUtils.showToastShortTime(getActivity(),
                                    getString(R.string.message_invalid_current_password));

                        } else if (exception instanceof AmazonClientException) {
                            UiUtils.showToastShortTime(getActivity(),
                                    getString(R.string.message_check_your_internet));
                        } else {
                            // Covers anything not matched above, including exceptions that are not
                            // from the AWS SDK.
                            UiUtils.showToastShortTime(getActivity(),
                                    getString(R.string.message_internal_error_contact_support));
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when the host does not implement HomeScreenViewClickListener.
     */
    private void gotoLogin() {
        if (homeScreenViewClickListener == null) {
            return;
        }
        homeScreenViewClickListener.gotoLoginScreen();
    }
}
