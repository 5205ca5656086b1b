/*
 * Turns the signed-in Cognito user's session into AWS credentials through a user pool and a
 * caching identity credentials provider. getSessionTokens reuses a cached session while it is
 * valid. Otherwise it asks the pool's current user for a session and answers with null tokens on
 * any outcome that would need the user. getCloudCredentials and setCognitoIdFromCredentialProvider
 * hand the id token to the provider as a login, fetch credentials on a new thread, and store the
 * identity id through StorageHandler. getTagsForUserpool reads the user pool's tags, and
 * getMinimumSupportedVersion posts them on an EventBus.
 */
package in.co.pelbevik.smartthinglib.aws;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;
import com.amazonaws.services.cognitoidentityprovider.model.ListTagsForResourceRequest;

import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.util.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserAuthorizationHandler {

    static final String TAG = UserAuthorizationHandler.class.getSimpleName();
    /**
     * Created once in the constructor and shared by every credentials call and by the tag client.
     * Each setLogins call changes the logins that every later user of the provider sees.
     */
    private CognitoCachingCredentialsProvider credentialsProvider = null;
    private CognitoUserPool userPool = null;
    /**
     * Written only by setCognitoIdFromCredentialProvider; getCloudCredentials declares its own
     * local of the same name.
     */
    private AWSCredentials awsCredentials = null;
    /**
     * Set from outside through setCurrentUserSession. getSessionTokens reads it, but a session it
     * refreshes through getSession is passed on and not stored here.
     */
    private CognitoUserSession userSession = null;
    private String generated_username = null;
    private Context context;
    private String cognitoIdentityProviderKey;
    private Regions cognitoRegion;
    private String userPoolARN;

    /**
     * The user pool client is built from the pool ids, secret and region. The identity provider
     * key and pool ARN are kept for the login map and the tag lookup.
     */
    public UserAuthorizationHandler(Context context,
                                    String userPoolId,
                                    String clientId,
                                    String clientSecret,
                                    Regions cognitoRegion,
                                    String identityPoolId,
                                    String cognitoIdentityProviderKey,
                                    String userPoolARN) {
        this.context = context;
        this.cognitoIdentityProviderKey = cognitoIdentityProviderKey;
        this.cognitoRegion = cognitoRegion;
        this.userPoolARN = userPoolARN;

        userPool = new CognitoUserPool(this.context, userPoolId, clientId, clientSecret, cognitoRegion);
        if (credentialsProvider == null) {
            credentialsProvider = new CognitoCachingCredentialsProvider(this.context, identityPoolId, cognitoRegion);
        }
    }

    /**
     * A cached session valid for the SDK's threshold answers at once with its id and access JWTs;
     * otherwise getSession on the current user produces them. The callback receives the tokens on
     * success, and nulls when the SDK asks for login details, an MFA code or a challenge, or when
     * the call fails.
     */
    public void getSessionTokens(boolean forceRefresh, UserCallback.UserSessionCallback callback) {
        if (userSession != null && userSession.isValidForThreshold()) {
            callback.getUserSession(userSession.getIdToken().getJWTToken(), userSession.getAccessToken().getJWTToken());
        } else {
            userPool.getCurrentUser().getSession(new AuthenticationHandler() {
                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    callback.getUserSession(userSession.getIdToken().getJWTToken(), userSession.getAccessToken().getJWTToken());
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                    Logger.error(TAG, "Session Expired -> need to relogin");
                    callback.getUserSession(null, null);
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                    Logger.error(TAG, "Session Expired -> 2-factor auth code required");
                    callback.getUserSession(null, null);
                }

                @Override
                public void authenticationChallenge(ChallengeContinuation challengeContinuation) {
                    Logger.error(TAG, "Session Expired -> authentication challanged");
                    callback.getUserSession(null, null);
                }

                @Override
                public void onFailure(Exception exception) {
                    Logger.error(TAG, "Session Expired -> session refresh failed");
                    callback.getUserSession(null, null);
                }
            });
        }
    }

    /**
     * Hands back the provider once it yields credentials. It hands back null when either token is
     * missing, when the credentials come back null, or when anything throws. getCredentials can go
     * to the network, so it runs on a new thread rather than on the thread that delivers the
     * tokens.
     */
    public void getCloudCredentials(UserCallback.CredentialProviderCallback callback) {
        getSessionTokens(true, (idToken, accessToken) -> {
            if (idToken == null || accessToken == null) {
                callback.getCredentialProvider(null);
                return;
            }
            Thread thread = new Thread(() -> {
                try {
                    Map<String, String> logins = new HashMap<>();
                    // Each call gives the provider a new map holding just the id token under the
                    // configured provider key.
                    logins.put(cognitoIdentityProviderKey, idToken);
                    credentialsProvider.setLogins(logins);
                    // Kept per call, so that an overlapping call on another thread cannot clear it.
                    AWSCredentials awsCredentials = credentialsProvider.getCredentials();
                    String identityId = credentialsProvider.getIdentityId();
                    Log.e("<CognitoDebug>", "request is going 1 : " + identityId);
                    // A null or empty identity id is not saved.
                    if (!TextUtils.isEmpty(identityId)) {
                        StorageHandler.getInstance().saveCognitoId(identityId);
                    }
                    if (awsCredentials != null) {
                        callback.getCredentialProvider(credentialsProvider);
                    } else {
                        callback.getCredentialProvider(null);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "getCloudCredentials: Exception : " + e.getMessage());
                    callback.getCredentialProvider(null);
                }
            });
            thread.start();

        });
    }

    /**
     * Does the same login and fetch as getCloudCredentials, but reports nothing back; its results
     * are the saved identity id and the awsCredentials field. setLogins runs on the callback's
     * thread here, before the worker starts. Missing tokens end it silently.
     */
    public void setCognitoIdFromCredentialProvider() {
        getSessionTokens(true, (idToken, accessToken) -> {
            if (idToken == null || accessToken == null) {
                return;
            }
            Map<String, String> logins = new HashMap<>();
            logins.put(cognitoIdentityProviderKey, idToken);
            credentialsProvider.setLogins(logins);

            Thread thread = new Thread(() -> {
                try {
                    awsCredentials = credentialsProvider.getCredentials();
                    String identityId = credentialsProvider.getIdentityId();
                    Log.e("<CognitoDebug>", "request is going 2 : " + identityId);
                    if (!TextUtils.isEmpty(identityId)) {
                        StorageHandler.getInstance().saveCognitoId(identityId);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "getCloudCredentials: Exception : " + e.getMessage());
                }
            });
            thread.start();
        });
    }

    /**
     * Fetches the tags on an io thread and posts MIN_APP_VERSION_INFO_RECEIVED with them on the
     * Android main thread. An error is only logged, so in that case no event is posted.
     */
    public void getMinimumSupportedVersion(EventBus eventBus) {
        getTagsForUserpool().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(response -> {
                    Logger.info(TAG, "metadata call successful");
                    Logger.info(TAG, "metadata call successful :" + response);
                    Message message = new Message(EventType.MIN_APP_VERSION_INFO_RECEIVED, (JSONObject) response, EventError.EVENT_OK);
                    eventBus.post(message);
                }).doOnError(error -> {
            Logger.info(TAG, "metadata call error");
        }).subscribe(response -> {
            Logger.info(TAG, "metadata call subscribe block");
        }, e -> {
            Logger.error(TAG, e.toString());
        });
    }

    /**
     * The user pool's tags (ListTagsForResource on userPoolARN, with the identity pool's
     * credentials) as a JSONObject of tag name to value.
     */
    public Single<Object> getTagsForUserpool() {
        return Single.fromCallable(() -> {
            // A new client is built on each subscription, signed by the shared caching provider,
            // so it uses whatever logins were last set on that provider. Its region comes from the
            // constructor.
            AmazonCognitoIdentityProviderClient client = new AmazonCognitoIdentityProviderClient(credentialsProvider);
            client.setRegion(Region.getRegion(cognitoRegion));
            // Runs when the Single is subscribed, on the subscriber's scheduler; any SDK or JSON
            // exception becomes the Single's error.
            return new JSONObject(client.listTagsForResource(new ListTagsForResourceRequest().withResourceArn(userPoolARN)).getTags());
        });
    }


    public CognitoCachingCredentialsProvider getCognitoCachingCredentialsProvider() {
        return credentialsProvider;
    }

    public CognitoUserSession getCurrentUserSession() {
        return userSession;
    }

    public String getGeneratedUsername() {
        return generated_username;
    }

    public CognitoUserPool getUserPool() {
        return userPool;
    }

    /**
     * The only setter of the cached session; getSessionTokens reuses it while it stays valid.
     */
    public void setCurrentUserSession(CognitoUserSession userSession) {
        this.userSession = userSession;
    }

    public void setGeneratedUsername(String generated_username) {
        this.generated_username = generated_username;
    }

}
