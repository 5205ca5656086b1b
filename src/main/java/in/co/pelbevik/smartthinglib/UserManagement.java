/*
 * Wraps a Cognito user pool, reached through UserAuthorizationHandler, as one shared object that
 * signs users up, in and out and keeps a local User record in step with the pool's attributes. The
 * constructor initialises StorageHandler and loads the stored User into currentUser, so init must
 * run before getInstance returns anything but null and before any storage call. Pool operations
 * run in the background and report through the UserCallback passed in, which may be null. Logout
 * and delete first make a CloudAPIHandler call; only when it succeeds do they disconnect devices,
 * clear storage, drop currentUser and sign out, then report on the EventBus or callback.
 */
package in.co.pelbevik.smartthinglib;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;

import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.aws.UserAuthorizationHandler;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.database.Model.User;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.exceptions.UserAuthenticationException;
import in.co.pelbevik.smartthinglib.exceptions.UserNotFoundException;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserManagement {
    private static final String TAG = UserManagement.class.getSimpleName();
    /**
     * Stays null until the first init call; getInstance returns this field as is, so callers get
     * null before init.
     */
    private static UserManagement instance = null;
    private UserAuthorizationHandler userAuthorizationHandler;
    /**
     * Mirrors the User held by StorageHandler: loaded in the constructor, replaced on login,
     * created or refreshed by updateUserData and set to null by every logout and delete path;
     * getAttributeVerificationCode and verifyAttribute dereference it, so they need a logged-in
     * user.
     */
    private User currentUser;
    private Context context;
    private EventBus eventBus;
    /**
     * Set by checkUserLogin, performUserLogin and a successful performRegistration;
     * performUserLogin's details handler reads it to name the user that updateUserData stores.
     */
    private String login_username = null;

    /**
     * Builds the pool handler from the given configuration, then initialises storage under
     * serviceName and reads back any user kept from an earlier run.
     */
    private UserManagement(Context context, EventBus eventBus,
                           String userPoolId, String userPoolClientId,
                           String userPoolClientSecret, Regions cognitoRegion,
                           String cognitoIdentityPoolId, String cognitoIdentityProviderKey, String serviceName, String sandboxURL, String productionURL, String userPoolARN)
    {
        this.context = context;
        this.eventBus = eventBus;
        //Set the AWS User Pool configurations
        userAuthorizationHandler = new UserAuthorizationHandler(context, userPoolId,
                userPoolClientId, userPoolClientSecret, cognitoRegion,
                cognitoIdentityPoolId, cognitoIdentityProviderKey, userPoolARN);

        // StorageHandler.init has to come before the getInstance call on the next line, which
        // reads the stored user.
        StorageHandler.init(context, serviceName);
        //Get the local user from persistence
        currentUser = StorageHandler.getInstance().getUser();
        if(currentUser != null)
                Logger.debug(TAG, "User Details: " + currentUser.toString());
    }

    /**
     * Only the first call builds the instance; later calls, even with different pool ids or
     * regions, change nothing and their arguments are dropped.
     */
    public static void init(Context context, EventBus eventBus,
                            String userPoolId, String userPoolClientId,
                            String userPoolClientSecret, Regions cognitoRegion,
                            String cognitoIdentityPoolId, String cognitoIdentityProviderKey, String serviceName, String sandboxURL, String productionURL, String userPoolARN){
        if(instance == null) {
            // The configuration is logged at debug level before construction; the client secret is
            // left out of the log.
            Logger.debug(TAG, "userPoolId: " + userPoolId);
            Logger.debug(TAG, "appClientId: " + userPoolClientId);
            Logger.debug(TAG, "cognitoRegion: " + cognitoRegion);
            Logger.debug(TAG, "identityPoolId: " + cognitoIdentityPoolId);
            Logger.debug(TAG, "cognitoIdentityProviderKey: " + cognitoIdentityProviderKey);
            instance = new UserManagement(context, eventBus, userPoolId, userPoolClientId, userPoolClientSecret, cognitoRegion, cognitoIdentityPoolId, cognitoIdentityProviderKey, serviceName, sandboxURL, productionURL, userPoolARN);
        }
    }

    /**
     * Hands out the handler's credentials provider unchanged, for code that needs identity-pool
     * credentials.
     */
    public CognitoCachingCredentialsProvider getCognitoCachingCredentialsProvider(){
        return userAuthorizationHandler.getCognitoCachingCredentialsProvider();
    }

    /*
     * Restores the session of an already logged-in user, if any
     * */
    public void checkUserLogin(UserCallback.UserResponseCallback callback) {
        // The pool's current user is the last user cached on this device; its user id is null when
        // none has signed in.
        CognitoUser cognitoUser = userAuthorizationHandler.getUserPool().getCurrentUser();
        //Check for a valid user id
        if(cognitoUser.getUserId() != null && currentUser != null) {
            // The stored username becomes the login name, keeping login_username in step with the
            // restored user.
            login_username = currentUser.getUsername();
            // The SDK tries the cached tokens first, refreshing them if it can; when it can't, it
            // calls getAuthenticationDetails below instead of onSuccess.
            cognitoUser.getSessionInBackground(new AuthenticationHandler() {
                @Override
                public void authenticationChallenge(ChallengeContinuation continuation) {
                    // A challenge is only logged: the continuation is not continued and no
                    // callback method fires in this case.
                    Logger.error(TAG, "authenticationChallenge");
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                    //Currently no MFA is supported
                }

                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                      // The session and the pool's own username are cached in the handler before
                      // the attribute refresh, which goes through the same pool.
                      userAuthorizationHandler.setGeneratedUsername(userSession.getUsername());
                      userAuthorizationHandler.setCurrentUserSession(userSession);
                      // getUserAttributes runs in the background with no callback, so the caller's
                      // onSuccess fires before the local user has been refreshed.
                      getUserAttributes(null);//Update User Details Locally
                    if(callback != null)
                        callback.onSuccess(true);
                }

                @Override
                public void onFailure(Exception exception) {
                    Logger.error(TAG, "onFailure: "+exception);
                    if(callback != null)
                        callback.onFailure(exception);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                    //No valid cached session, the user has to log in again
                    Logger.error(TAG, "getAuthenticationDetails");
                    // Without a valid cached session, no credentials are available here, so the
                    // continuation is left unfinished and the caller must run performUserLogin.
                    if(callback != null)
                        callback.onFailure(new UserAuthenticationException());
                }
            });
        } else { //No user logged-in
            if(callback != null)
                callback.onFailure(new UserNotFoundException());
        }
    }

    /*
     * Method to perform login action for APP
     * */
    public void performUserLogin(final String username, String password, final UserCallback.UserResponseCallback callback) {
        // Stored before the asynchronous sign-in starts because the nested details handler reads
        // login_username rather than the parameter.
        this.login_username = username;
        // With no cached session for this user the SDK calls getAuthenticationDetails, which
        // supplies the username and password and continues the sign-in.
        userAuthorizationHandler.getUserPool().getUser(login_username).getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                User user = StorageHandler.getInstance().getUser();
                // A different stored user resets the notification user policy and drops
                // currentUser. Otherwise currentUser is reloaded from storage. With nothing
                // stored it becomes null; either way updateUserData then creates a new User.
                if(user != null && !user.getUsername().equals(username)){                 //If last user and the current user is different
                    StorageHandler.getInstance().clearOnlyNotiUserPolicy();
                    StorageHandler.getInstance().createOnlyNotiUserPolicy();
                    currentUser = null;
                }else
                    currentUser = StorageHandler.getInstance().getUser();
                userAuthorizationHandler.setCurrentUserSession(userSession);
                // The session's username is the pool's name for the user, kept in the handler
                // apart from login_username, which holds the name that was typed.
                userAuthorizationHandler.setGeneratedUsername(userSession.getUsername());

                userAuthorizationHandler.setCurrentUserSession(userSession); //Set the current user session to cache

                //Make a call to get user details
                if(userAuthorizationHandler.getUserPool() == null){
                    if(callback != null)
                        callback.onFailure(new UserAuthenticationException());
                    return;
                }
                // The pool's current user is now the one just signed in; its attributes are
                // fetched so updateUserData can create or refresh the local User before the caller
                // hears of success.
                userAuthorizationHandler.getUserPool().getCurrentUser().getDetailsInBackground(new GetDetailsHandler() {
                    @Override
                    public void onSuccess(CognitoUserDetails cognitoUserDetails) {
                        Map<String, String> attrs = cognitoUserDetails.getAttributes().getAttributes();
                        // For example, a reloaded stored user with updated_at 100 and pool
                        // attributes with updated_at 150 has its timestamp raised to 150 and
                        // saved.
                        updateUserData(login_username, attrs);
                        if(callback != null)
                            callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if(callback != null)
                            callback.onFailure(exception);
                    }
                });
            }

            // Challenges are not answered here, so a sign-in that needs one reaches neither
            // callback method.
            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                //Currently no MFA is supported
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                //Supply the credentials for the sign-in
                if(username != null && password != null) {
                    // The third argument is null, so no validation data is sent with the sign-in.
                    AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, password, null);
                    authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                    // Allow the sign-in process to continue
                    authenticationContinuation.continueTask();
                }else{
                    if(callback != null)
                        callback.onFailure(new Exception("Invalid user credentials"));
                }
            }
        });
    }

    /*
     * Method to perform signup action for APP
     * */
    public void performRegistration(String username, String password, Map<String, String> attrs, final UserCallback.UserResponseCallback callback) {
        // An empty attribute map fails at once without contacting the pool.
        if(attrs.size() == 0){
            if(callback != null)
                callback.onFailure(new Exception("No user attribute found"));
            return;
        }
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        // Every entry is copied by key into the Cognito attribute set, so the map's keys must be
        // attribute names the pool accepts.
        for(String key: attrs.keySet()){
            userAttributes.addAttribute(key, attrs.get(key));
        }

        // The null argument means no validation data is sent with the sign-up.
        userAuthorizationHandler.getUserPool().signUpInBackground(username, password, userAttributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser cognitoUser, SignUpResult signUpResult) {
                // login_username is set only once sign-up succeeds; the callback reports whether
                // the user is already confirmed, and false means a code must be passed to
                // confirmRegistration.
                login_username = username;
                if(callback != null)
                    callback.onSuccess(signUpResult.isUserConfirmed());
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void confirmRegistration(String username, String confirmationCode, final UserCallback.UserResponseCallback callback){
        // The true argument forces alias creation, so confirming can claim an email or phone alias
        // even if another user holds it.
        userAuthorizationHandler.getUserPool().getUser(username).confirmSignUpInBackground(confirmationCode, true, new GenericHandler() {
            @Override
            public void onSuccess() {
                if(callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void resendUserVerificationCode(String username, final UserCallback.UserResponseCallback callback){
        // On success the callback receives the delivery details, which say where the new code was
        // sent.
        userAuthorizationHandler.getUserPool().getUser(username).resendConfirmationCodeInBackground(new VerificationHandler() {
            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
                if(callback != null)
                    callback.onSuccess(verificationCodeDeliveryMedium);
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void getAttributeVerificationCode(String attribute, final UserCallback.UserResponseCallback callback){
        // The target is the stored user's username, not the pool's current user, so this needs
        // currentUser set by a login or restore.
        userAuthorizationHandler.getUserPool().getUser(currentUser.getUsername()).getAttributeVerificationCodeInBackground(attribute, new VerificationHandler() {
            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
                if(callback != null)
                    callback.onSuccess(verificationCodeDeliveryMedium);
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void verifyAttribute(String attribute, String confirmationCode, final UserCallback.UserResponseCallback callback){
        // Like getAttributeVerificationCode, this acts on the stored user's name and sends the
        // code received for that attribute.
        userAuthorizationHandler.getUserPool().getUser(currentUser.getUsername()).verifyAttributeInBackground(attribute, confirmationCode, new GenericHandler() {
            @Override
            public void onSuccess() {
                if(callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void userPasswordReset(String user, final String code, final String newPassword, final UserCallback.UserResponseCallback callback){
        // Code and new password are passed directly; if the SDK still asks through getResetCode,
        // the same two values are supplied and the task is continued.
        userAuthorizationHandler.getUserPool().getUser(user).confirmPasswordInBackground(code, newPassword, new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                if(callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
                forgotPasswordContinuation.setVerificationCode(code);
                forgotPasswordContinuation.setPassword(newPassword);
                forgotPasswordContinuation.continueTask();
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void forgotPassword(String user, final UserCallback.UserForgotPasswordCallback callback){
        // The SDK sends a reset code and then calls getResetCode; the continuation goes to the
        // caller, who sets the code and new password and continues it, after which onSuccess or
        // onFailure here fires.
        userAuthorizationHandler.getUserPool().getUser(user).forgotPasswordInBackground(new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                if(callback != null)
                    callback.onSuccess();
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
                // With a null callback the continuation is never continued, so the reset stops at
                // this step.
                Logger.debug(TAG, "In Continuation: ");
                if(callback != null)
                    callback.onResetCode(forgotPasswordContinuation);
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    public void changePassword(String oldPassword, String newPassword, final UserCallback.UserResponseCallback callback){
        // Acts on the pool's current user, so it needs a user signed in on this device.
        userAuthorizationHandler.getUserPool().getCurrentUser().changePasswordInBackground(oldPassword, newPassword, new GenericHandler() {
            @Override
            public void onSuccess() {
                if(callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    /**
     * The epoch check runs on an IO thread and its result is handled on the main thread; local
     * state is cleared only if the check succeeds.
     */
    public void logout_local(){
        CloudAPIHandler.getInstance().checkEpoch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    Logger.info(TAG, "Init Completed");
                    //Disconnect and clear user details from device
                    DeviceCommHandler.getInstance().disconnect();
                    // Storage is wiped before the pool sign-out, so currentUser, the stored user
                    // and the cached tokens are all gone by the time USER_LOGOUT is posted.
                    StorageHandler.getInstance().clearAll();
                    currentUser = null;
                    //Sign out user from user pool
                    userAuthorizationHandler.getUserPool().getCurrentUser().signOut();
                    eventBus.post(new Message(EventType.USER_LOGOUT, null, EventError.EVENT_OK));
                })
                .doOnError(throwable -> {
                    // On failure nothing is cleared: the user stays signed in, and the event
                    // carries the no-internet error so the UI can tell it apart from a real
                    // logout.
                    eventBus.post(new Message(EventType.USER_LOGOUT, null, EventError.EVENT_NO_INTERNET_ERROR));
                })
                .subscribe(result ->{

                }
                        ,error->{
                            // The error event has already been posted by doOnError; this consumer
                            // only logs, and subscribing is what starts the chain.
                            Logger.error(TAG, error.toString());

                        });
    }
    /**
     * Asks the cloud API to start deleting the account; only on success is local state cleared and
     * the user signed out everywhere, and USER_DELETE is posted on either outcome.
     */
    public void deleteUser(){

        CloudAPIHandler.getInstance().initiateDeletingAccount(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    Logger.info(TAG, "Init Completed");
                    //Disconnect and clear user details from device
                    DeviceCommHandler.getInstance().disconnect();
                    StorageHandler.getInstance().clearAll();
                    currentUser = null;
                    //Global SignOut user from user pool
                    userAuthorizationHandler.getUserPool().getCurrentUser().globalSignOutInBackground(new GenericHandler() {
                        @Override
                        public void onSuccess() {
                            eventBus.post(new Message(EventType.USER_DELETE, null, EventError.EVENT_OK));
                        }

                        // The pool user is already deleted, so its tokens can no longer sign out
                        // globally: they are dropped from this device as logout_local does.
                        @Override
                        public void onFailure(Exception exception) {
                            userAuthorizationHandler.getUserPool().getCurrentUser().signOut();
                            eventBus.post(new Message(EventType.USER_DELETE, null, EventError.EVENT_OK));
                        }
                    });
                })
                .doOnError(throwable -> {
                    // When the cloud call fails nothing local is cleared, and the event carries an
                    // unknown-error code.
                    eventBus.post(new Message(EventType.USER_DELETE, null, EventError.EVENT_UNKNOWN_ERROR));
                })
                .subscribe(result ->{

                    }
                        ,error->{
                            Logger.error(TAG, error.toString());

                        });
    }

    /*
    * Method to perform logout action for APP
    * */

    public void logoutlocal_noEpoch(){
        // Same clean-up as logout_local but without the epoch check: it runs at once on the
        // calling thread and always posts USER_LOGOUT with EVENT_OK.
        DeviceCommHandler.getInstance().disconnect();
        StorageHandler.getInstance().clearAll();
        currentUser = null;
        //Sign out user from user pool
        userAuthorizationHandler.getUserPool().getCurrentUser().signOut();
        eventBus.post(new Message(EventType.USER_LOGOUT, null, EventError.EVENT_OK));

    }



    /**
     * Like logout_local, but the global sign-out revokes the user's tokens on every device and the
     * result goes to the callback rather than the event bus.
     */
    public void logout_global(UserCallback.UserResponseCallback callback){
        CloudAPIHandler.getInstance().checkEpoch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    //Disconnect and clear user details from device
                    DeviceCommHandler.getInstance().disconnect();
                    // Local state is cleared before the global sign-out is attempted, so even if
                    // it fails the device is already logged out locally.
                    StorageHandler.getInstance().clearAll();
                    currentUser = null;
                    //Global SignOut user from user pool
                    userAuthorizationHandler.getUserPool().getCurrentUser().globalSignOutInBackground(new GenericHandler() {
                        @Override
                        public void onSuccess() {
                            if(callback != null)
                                callback.onSuccess(true);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            if(callback != null)
                                callback.onFailure(exception);
                        }
                    });
                })
                .doOnError(throwable -> {
                    // A failed epoch check is reported as "No Internet" and leaves the local
                    // session untouched.
                    if(callback!= null)
                        callback.onFailure(new Exception("No Internet"));
                })
                .subscribe(result ->{

                        }
                        ,error->{
                            Logger.error(TAG, error.toString());

                        });
    }

    /*
    * Method to fetch user prefs for a specific user
    * */
    public void getUserAttributes(UserCallback.UserDetailsCallback callback) {
        // A missing pool is reported as an uninitialised user instead of attempting a request.
        if(userAuthorizationHandler.getUserPool() == null){
            if(callback != null)
                callback.onFailure(new Exception("User not initialized"));
            return;
        }
        userAuthorizationHandler.getUserPool().getCurrentUser().getDetailsInBackground(new GetDetailsHandler() {
            @Override
            public void onSuccess(CognitoUserDetails cognitoUserDetails) {
                // Successfully retrieved user details.
                if(currentUser != null){
                    Map<String, String> attrs = cognitoUserDetails.getAttributes().getAttributes();
                    // The fetched attributes go through updateUserData, which may update storage
                    // or push values back to the pool, before the callback receives them.
                    updateUserData(currentUser.getUsername(), attrs);
                    if(callback != null)
                        callback.onSuccess(currentUser.getUsername(), attrs);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    /*
    * Method to update user preferred attributes
    * */
    public void updateUserAttributes(Map<String, String> userAttrs, final UserCallback.UserResponseCallback callback) {
        //Build the attributes to update
        CognitoUserAttributes cognitoUserAttributes = new CognitoUserAttributes();
        // The attribute set is built before the pool check, so an empty map sends an empty update.
        for (String key : userAttrs.keySet()) {
            cognitoUserAttributes.addAttribute(key, userAttrs.get(key));
        }
        if(userAuthorizationHandler.getUserPool() == null){
            if(callback != null)
                callback.onFailure(new Exception("User not initialized"));
            return;
        }
        userAuthorizationHandler.getUserPool().getCurrentUser().updateAttributesInBackground(cognitoUserAttributes, new UpdateAttributesHandler() {
            @Override
            public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
                // Attributes successfully updated
                if(callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception exception) {
                // Update attributes failed, inspect the cause
                if(callback != null)
                    callback.onFailure(exception);
            }
        });
    }

    /*
    * Method to fetch the session tokens of the user
    * */
    public void getUserSessionToken(boolean forcedRefresh, UserCallback.UserSessionCallback callback){
        // Delegates to the handler, which may refresh the tokens and answers through the callback.
        userAuthorizationHandler.getSessionTokens(forcedRefresh, callback);
    }

    public void getCredentialProvider (UserCallback.CredentialProviderCallback callback) {
        // Delegates to the handler, which delivers the identity-pool credential provider through
        // the callback.
        userAuthorizationHandler.getCloudCredentials(callback);
    }

    /**
     * Reconciles the local User with pool attributes by their updated_at value, which must be a
     * numeric string or parseLong throws NumberFormatException; equal timestamps change nothing.
     */
    public void updateUserData(String username, Map<String, String> attrs){
        long updated_at = Long.parseLong(attrs.get("updated_at"));
        // With no local user, one is built from the sub, updated_at and email attributes and added
        // to storage.
        if(currentUser == null) {
            currentUser = new User();
            currentUser.setUsername(username);
            currentUser.setSub_uuid(attrs.get("sub"));
            currentUser.setUpdated_at(Long.parseLong(attrs.get("updated_at")));
            currentUser.setEmail(attrs.get("email"));
            Logger.debug(TAG, currentUser.toString());
            StorageHandler.getInstance().addUser(currentUser);
        }else if(currentUser.getUpdated_at() < updated_at){
            currentUser.setUpdated_at(Long.parseLong(attrs.get("updated_at")));
            Logger.debug(TAG, currentUser.toString());
            StorageHandler.getInstance().updateUser(currentUser);
        }else if(currentUser.getUpdated_at() > updated_at){
            Logger.debug(TAG, currentUser.toString());
            updateUserAttributes(attrs, null);
        }
    }

    public void getMinimumSupportedVersion(){
        // Delegates the minimum-version lookup to the handler, passing it the event bus.
        userAuthorizationHandler.getMinimumSupportedVersion(eventBus);
    }

    public void setCognitoId(){

        // The try only covers creating and starting the thread; an exception thrown inside run is
        // not caught here.
        try {
            // The handler call runs on a new thread, so this returns before the Cognito id is set.
            new Thread(){
                @Override
                public void run() {
                    userAuthorizationHandler.setCognitoIdFromCredentialProvider();
                }
            }.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static UserManagement getInstance(){
        return instance;
    }

    /**
     * Null when no user is stored, and after any logout or account delete.
     */
    public User getCurrentUser(){
        return currentUser;
    }
}
