/*
 * Groups the callback interfaces used to hand back a user session's tokens, user details, generic
 * responses, a caching credentials provider and the steps of a password reset.
 */
package in.co.pelbevik.smartthinglib.interfaces;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

import java.util.Map;

public interface UserCallback {

    interface UserSessionCallback {
        void getUserSession(String idToken, String accessToken);
    }

    interface UserDetailsCallback {
        void onSuccess(String username, Map<String, String> attributes);
        void onFailure(Exception e);
    }

    /**
     * onSuccess is a generic method: the code calling it picks T on each call, so an
     * implementation cannot fix the result type and receives whatever object is passed.
     */
    interface UserResponseCallback {
        <T> void onSuccess(T ob);
        void onFailure(Exception e);
    }

    interface CredentialProviderCallback {
        void getCredentialProvider(CognitoCachingCredentialsProvider provider);
    }

    interface UserForgotPasswordCallback {
        void onResetCode(ForgotPasswordContinuation forgotPasswordContinuation);
        void onSuccess();
        void onFailure(Exception exception);


    }

}
