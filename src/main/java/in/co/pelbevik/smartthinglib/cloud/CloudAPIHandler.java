/*
 * Connects the app's locally stored things (devices) to a cloud JSON API over a single shared
 * OkHttpClient. Most operations first ask UserManagement for an id token and an access token. They
 * then POST a JSON body carrying request_type, user_name and access_token to one of two configured
 * hosts. The result is reported through an RxJava Single or through callback interfaces.
 * checkEpoch pushes pending local deletions and additions, then merges the cloud's thing list into
 * StorageHandler by comparing epochs. Account deletion chains a policy removal and a thing
 * deletion per thing, then removal of the cloud account data, then deletion of the Cognito user.
 * init must run before getInstance returns anything other than null.
 */
package in.co.pelbevik.smartthinglib.cloud;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;
import com.amazonaws.services.cognitoidentityprovider.model.DeleteUserRequest;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.gson.Gson;

import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.database.Model.Notification;
import in.co.pelbevik.smartthinglib.database.Model.Policy;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.Model.ThingError;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.exceptions.InvalidDataException;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.util.Logger;
import in.co.pelbevik.smartthinglib.util.Utilities;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Singleton that holds the two API hosts, the HTTP client and the Cognito region. Every request
 * goes through this one client, so the timeouts set in the constructor apply to every call.
 */
public class CloudAPIHandler {
    private final static String TAG = CloudAPIHandler.class.getSimpleName();
    /**
     * Endpoint for thing, account, reachability and error-translation requests. It is set once by
     * the first init call.
     */
    private final String CLOUD_API_HOST;
    /**
     * Separate endpoint used only by addDeletePolicy for the DELETE_POLICY request that comes
     * before a thing deletion.
     */
    private final String CLOUD_ADD_DELETE_POLICY_API_HOST;
    private final OkHttpClient okHttpClient;
    private static CloudAPIHandler instance = null;

    private static String versionName;
    private static boolean notification_Enabled;
    /**
     * Region used to build the Cognito client in deleteUserInternal and written to the diagnostic
     * log. init replaces it on every call, including calls after the instance already exists.
     */
    private Regions cognitoRegion;

    /**
     * Content type for every POST body built here: JSON encoded as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // Syncs pending local deletions and additions with the cloud, then reconciles local things with the cloud list
    public Single checkEpoch() {
        // The timestamp is only logged and plays no part in the sync.
        Long tsLong = System.currentTimeMillis();
        Logger.debug(TAG, "TIME :: " + tsLong);
        // The whole sync runs inside the token callback, using blocking execute calls, so it
        // occupies whatever thread delivers that callback. Tokens are requested with false as the
        // first argument, the same as every other call in this class.
        return Single.create(emitter -> UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                // Without both tokens the requests cannot be authorised, so the Single fails
                // before any network work starts.
                if (idToken == null || accessToken == null)
                    throw new Exception("Invalid user session");

                Logger.debug(TAG, "idToken : [redacted]");

                Logger.debug(TAG, "Delete Things...");
                // Phase one: each thing that is marked for deletion locally is deleted on the
                // cloud. The request sends the thing's stored epoch inside json_request.
                List<Thing> thingsList = StorageHandler.getInstance().getThingsToDelete();
                if (thingsList != null && thingsList.size() > 0) {
                    for (Thing thing : thingsList) {
                        JSONObject object = new JSONObject();
                        object.put("request_type", "DELETE_THING");
                        object.put("thing_id", thing.getThing_id());
                        object.put("json_request", new JSONObject().put("epoch", thing.getEpoch()));
                        object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                        object.put("access_token", accessToken);
                        Logger.debug(TAG, "Request Body: " + forLog(object));

                        RequestBody body = RequestBody.create(JSON, object.toString());

                        Request request = new Request.Builder()
                                .url(CLOUD_API_HOST)
                                .addHeader("Authorization", idToken)
                                .addHeader("Connection","close")
                                .post(body)
                                .build();
                        // An HTTP-level failure aborts the whole sync, so the add and fetch phases
                        // do not run. A non-zero status in a successful response only logs an
                        // error and moves on to the next thing.
                        Response response = okHttpClient.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            Logger.debug(TAG, "Response : " + response.toString());
                            response.close();
                            throw new InvalidDataException();
                        }
                        String resp = response.body().string();
                        JSONObject jObj = new JSONObject(resp);

                        int status = jObj.getInt("status");
                        // The local row is removed only after the cloud confirms with status 0. A
                        // thing the cloud refuses stays marked for deletion and is tried again on
                        // the next sync.
                        if (status == 0) {
                            //Success
                            StorageHandler.getInstance().deleteThing(thing);
                        } else {
                            Logger.error(TAG, "Error Occurred during deletion of the device ");
                        }
                    }
                }

                Logger.debug(TAG, "Perform Add Things...");
                // Phase two: things created locally but not yet sent are posted as ADD_THING. This
                // runs before the fetch, so a newly confirmed thing already has is_added_to_cloud
                // set and is in the cloud list by the time cleanOldACs compares them.
                List<Thing> thingsToAddList = StorageHandler.getInstance().getThingsToAdd();
                if (thingsToAddList != null && thingsToAddList.size() > 0) {
                    Logger.info(TAG, "Performing Add: " + thingsToAddList.size());
                    for (Thing thing : thingsToAddList) {
                        // getAddThingJson already sets user_name from the same current user. This
                        // put writes the same value again.
                        JSONObject object = getAddThingJson(thing);
                        object.put( "user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid() );
                        object.put("access_token", accessToken);
                        Logger.debug(TAG, "ADD Thing Request Body: " + forLog(object));

                        RequestBody body = RequestBody.create(JSON, object.toString());

                        Request request = new Request.Builder()
                                .url(CLOUD_API_HOST)
                                .addHeader("Authorization", idToken)
                                .addHeader("Connection","close")
                                .post(body)
                                .build();
                        Response response = okHttpClient.newCall(request).execute();

                        if (!response.isSuccessful()) {
                            Logger.debug(TAG, "Response : " + response.toString());
                            response.close();
                            throw new InvalidDataException();
                        }

                        String resp = response.body().string();
                        JSONObject jObj = new JSONObject(resp);

                        int status = jObj.getInt("status");
                        // Setting is_added_to_cloud is what removes the thing from the pending-add
                        // list. A thing rejected with a non-zero status keeps the flag unset and
                        // is sent again on the next sync.
                        if (status == 0) {
                            //Success
                            thing.setIs_added_to_cloud(true);
                            StorageHandler.getInstance().updateThing(thing);
                        } else {
                            Logger.error(TAG, "Error Occurred during addition of the device ");
                        }
                    }
                }

                Logger.debug(TAG, "Get All things...");
                // Phase three: fetch every thing the cloud knows for this user. json_request holds
                // the ids of the latest stored policy and notification, and each id is omitted
                // when no record exists, so json_request can be an empty object.
                Policy policy = StorageHandler.getInstance().getLatestPolicy();
                JSONObject privacyPolicy = new JSONObject();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("request_type", "GET_THING_INFO");
                if (policy != null) {
                    privacyPolicy.put("privacy_policy_id", policy.getDb_id().toString());
                }
                Notification notification = StorageHandler.getInstance().getLatestNotification();
                if(notification!=null){
                    privacyPolicy.put("notification_id", notification.getDb_id().toString());
                }
                jsonObject.put("json_request", privacyPolicy);
                jsonObject.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                jsonObject.put("access_token", accessToken);

                RequestBody body = RequestBody.create(JSON, jsonObject.toString());

                Request request = new Request.Builder()
                        .url(CLOUD_API_HOST)
                        .addHeader("Authorization", idToken)
                        .post(body)
                        .build();
                Logger.debug(TAG, "Get Thing Request: " + request + "\n" + forLog(jsonObject));
                // Unlike the earlier phases, a failure here raises a plain Exception, and a
                // non-zero status is also raised at the end of this branch.
                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    Logger.debug(TAG, "Response : " + response.toString());
                    response.close();
                    throw new Exception("Invalid Response");
                }

                String resp = response.body().string();

                Logger.debug(TAG, "Response Received: " + forLog(resp));
                JSONObject jObj = new JSONObject(resp);

                int status = jObj.getInt("status");
                if (status == 0) {
                    //Success

                    if (!jObj.isNull("json_response")
                            && jObj.getJSONObject("json_response").has("things")
                            && !jObj.getJSONObject("json_response").isNull("things")) {
                        JSONArray jsonArray = jObj.getJSONObject("json_response").getJSONArray("things");
                        Logger.debug(TAG, "Things Array JSON Response ::"+forLog(jsonArray));
                        // Collects every thing id the cloud returned, so cleanOldACs can tell
                        // which local things the cloud no longer has.
                        List<String> cloudThings = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject thingJson = jsonArray.getJSONObject(i);

                            String thingId = thingJson.getString("thing_id");
                            // The cloud epoch decides which side wins for a thing that exists in
                            // both places. A missing thing_metadata or epoch throws, and the
                            // exception fails the whole Single.
                            long epoch = thingJson.getJSONObject("thing_metadata").getLong("epoch");
                            cloudThings.add(thingId);
                            Thing thing = StorageHandler.getInstance().getThing(thingId);
                            // A thing unknown locally is built entirely from the cloud record. The
                            // getString reads make manufacturer, the model fields, appliance_type,
                            // apn, secret key, model number and softap password mandatory.
                            // Latitude and longitude default to 0, the wifi SSID to an empty
                            // string and the name to null. Feature data is left unset when absent.
                            if (thing == null) {
                                thing = new Thing();
                                thing.setThing_id(thingId);
                                // Clears any weather data already stored under this id before the
                                // thing row is created from the cloud record.
                                StorageHandler.getInstance().deleteWeather(thingId);
                                thing.setIs_device_authorized(thingJson.getInt("is_device_authorized"));

                                thing.setManufacturer(thingJson.getString("manufacturer"));
                                thing.setModel_version(thingJson.getString("model_version"));
                                thing.setModel_desc(thingJson.getString("model_desc"));
                                thing.setModel_name( thingJson.getString( "model_name" ) );
                                thing.setThing_type( thingJson.getString( "appliance_type" ) );
                                thing.setLatitude( thingJson.optDouble( "latitude", 0 ) );
                                thing.setLongitude( thingJson.optDouble( "longitude", 0 ) );

                                thing.setThing_apn(thingJson.getJSONObject("thing_metadata").getString("thing_apn"));
                                thing.setThing_secret_key(thingJson.getJSONObject("thing_metadata").getString("thing_secret_key"));
                                thing.setModel_no(thingJson.getJSONObject("thing_metadata").getString("thing_model_no"));
                                thing.setSoftap_password(thingJson.getJSONObject("thing_metadata").getString("thing_softap_pass"));
                                if(thingJson.getJSONObject("thing_metadata").has("thing_wifi_ssid")) {
                                    thing.setWifi_ssid(thingJson.getJSONObject("thing_metadata").getString("thing_wifi_ssid"));
                                }else {
                                    thing.setWifi_ssid("");
                                }
                                if(thingJson.getJSONObject("thing_metadata").has("thing_feature_data")) {
                                    thing.setFeature_data(thingJson.getJSONObject("thing_metadata").getString("thing_feature_data"));
                                }
                                thing.setEpoch(epoch);
                                thing.setName(thingJson.getJSONObject("thing_metadata").optString("thing_name", null));
                                thing.setIs_deleted(false);
                                thing.setIs_added_to_cloud(true);
                                // The cloud_subscription object itself must be present, because
                                // getJSONObject throws if it is missing. Its status and
                                // expiry_date are each copied only when the key exists.
                                if(thingJson.getJSONObject( "cloud_subscription" ).has( "status" )) {
                                    thing.setStatus( thingJson.getJSONObject( "cloud_subscription" ).getString( "status" ) );

                                }
                                if(thingJson.getJSONObject( "cloud_subscription" ).has( "expiry_date" )) {
                                    thing.setExpiry_date( thingJson.getJSONObject( "cloud_subscription" ).getString( "expiry_date" ) );
                                }
                                Logger.debug( TAG, "EXP STATUS :: "+thingJson.getJSONObject( "cloud_subscription" ).optString( "status" ) );
                                Logger.debug( TAG, "EXP DATE :: "+thingJson.getJSONObject( "cloud_subscription" ).optString( "expiry_date" ) );
                                StorageHandler.getInstance().addThing(thing);
                            } else {
                                // Example: local epoch 100 and cloud epoch 120 means the cloud
                                // copy is newer, so every field is overwritten from the cloud and
                                // the local epoch becomes 120.
                                if (thing.getEpoch() < epoch) {
                                    //Update Received
                                    thing.setIs_device_authorized(thingJson.getInt("is_device_authorized"));

                                    thing.setManufacturer(thingJson.getString("manufacturer"));
                                    thing.setModel_version(thingJson.getString("model_version"));
                                    thing.setModel_desc(thingJson.getString("model_desc"));
                                    thing.setModel_name( thingJson.getString( "model_name" ) );
                                    thing.setThing_type( thingJson.getString( "appliance_type" ) );
                                    thing.setLatitude( thingJson.optDouble( "latitude", 0 ) );
                                    thing.setLongitude( thingJson.optDouble( "longitude", 0 ) );

                                    thing.setThing_apn(thingJson.getJSONObject("thing_metadata").getString("thing_apn"));
                                    thing.setThing_secret_key(thingJson.getJSONObject("thing_metadata").getString("thing_secret_key"));
                                    thing.setModel_no(thingJson.getJSONObject("thing_metadata").getString("thing_model_no"));
                                    thing.setSoftap_password(thingJson.getJSONObject("thing_metadata").getString("thing_softap_pass"));

                                    if(thingJson.getJSONObject("thing_metadata").has("thing_wifi_ssid")) {
                                        thing.setWifi_ssid(thingJson.getJSONObject("thing_metadata").getString("thing_wifi_ssid"));
                                    } else {
                                        thing.setWifi_ssid("");
                                    }
                                    if(thingJson.getJSONObject("thing_metadata").has("thing_feature_data")) {
                                        thing.setFeature_data(thingJson.getJSONObject("thing_metadata").getString("thing_feature_data"));
                                    }
                                    thing.setEpoch(epoch);
                                    thing.setName(thingJson.getJSONObject("thing_metadata").optString("thing_name", null));
                                    thing.setIs_deleted(false);
                                    thing.setIs_added_to_cloud(true);
                                    if(thingJson.getJSONObject( "cloud_subscription" ).has( "status" )) {
                                        thing.setStatus( thingJson.getJSONObject( "cloud_subscription" ).getString( "status" ) );
                                    }
                                    if(thingJson.getJSONObject( "cloud_subscription" ).has( "expiry_date" )) {
                                        thing.setExpiry_date( thingJson.getJSONObject( "cloud_subscription" ).getString( "expiry_date" ) );
                                    }
                                    Logger.debug( TAG, "EXP STATUS :: "+thingJson.getJSONObject( "cloud_subscription" ).optString( "status" ) );
                                    Logger.debug( TAG, "EXP DATE :: "+thingJson.getJSONObject( "cloud_subscription" ).optString( "expiry_date" ) );
                                    StorageHandler.getInstance().updateThing(thing);
                                } else if (thing.getEpoch() > epoch) {
                                    //Update to Cloud to be made
                                    JSONObject updateThingJson = getUpdateThingJson(thing);
                                    updateThingJson.put("access_token", accessToken);

                                    RequestBody updateBody = RequestBody.create(JSON, updateThingJson.toString());

                                    Logger.debug(TAG, "Update Request Body: " + forLog(updateThingJson));
                                    Logger.debug(TAG, "URL: " + CLOUD_API_HOST);
                                    Logger.debug(TAG, "ID Token: [redacted]");
                                    Request updateRequest = new Request.Builder()
                                            .url(CLOUD_API_HOST)
                                            .addHeader("Authorization", idToken)
                                            .addHeader("Connection","close")
                                            .post(updateBody)
                                            .build();

                                    Response updateResponse = okHttpClient.newCall(updateRequest).execute();
                                    // Reading the body with string() also closes the response. The
                                    // subscription fields are still refreshed from the fetched
                                    // cloud record afterwards, whatever the update returned.
                                    String update_response_body = updateResponse.body().string();
                                    Logger.info(TAG, "Response: " + update_response_body);
                                    if(thingJson.getJSONObject( "cloud_subscription" ).has( "status" )) {
                                        thing.setStatus( thingJson.getJSONObject( "cloud_subscription" ).getString( "status" ) );
                                    }
                                    if(thingJson.getJSONObject( "cloud_subscription" ).has( "expiry_date" )) {
                                        thing.setExpiry_date( thingJson.getJSONObject( "cloud_subscription" ).getString( "expiry_date" ) );
                                    }
                                    StorageHandler.getInstance().updateThing(thing);

                                } else {
                                    if(thingJson.getJSONObject( "cloud_subscription" ).has( "status" )) {
                                        thing.setStatus( thingJson.getJSONObject( "cloud_subscription" ).getString( "status" ) );
                                    }
                                    if(thingJson.getJSONObject( "cloud_subscription" ).has( "expiry_date" )) {
                                        thing.setExpiry_date( thingJson.getJSONObject( "cloud_subscription" ).getString( "expiry_date" ) );
                                    }
                                    StorageHandler.getInstance().updateThing(thing);
                                }
                            }
                        }

                        // Runs after the merge, so it compares the local rows against every id the
                        // cloud returned in this response.
                        cleanOldACs(cloudThings);

                        // Stored errors are cleared on both branches. The error table therefore
                        // only ever holds errors from the latest successful fetch.
                        if(!jObj.getJSONObject("json_response").has("error_data")
                                || jObj.getJSONObject("json_response").isNull("error_data")) {
                            StorageHandler.getInstance().clearThingErrors();//if no errors then delete previous ones
                        } else {
                            Logger.debug(TAG, "Storing Error Details:");
                            JSONArray errorArray = jObj.getJSONObject("json_response").getJSONArray("error_data");
                            StorageHandler.getInstance().clearThingErrors();
                            for (int i = 0; i < errorArray.length(); i++) {
                                JSONObject error = errorArray.getJSONObject(i);

                                // Errors whose thing_id has no local row are dropped. The epoch is
                                // always stored as 0. The description is kept only when error_desc
                                // is present and not null. trx id, thing id, error code and
                                // manufacturer code are required, and a missing one fails the
                                // sync.
                                Thing thing = StorageHandler.getInstance().getThing(error.getString("thing_id"));
                                if(thing != null) {//Not storing error items for cloud ACs which are not in local added
                                    ThingError thingError = new ThingError();
                                    thingError.setTx_id(error.getLong("error_trx_id"));
                                    thingError.setEpoch(0L);
                                    thingError.setThing_id(error.getString("thing_id"));
                                    thingError.setCode(error.getString("error_code"));
                                    if(error.has("error_desc") && !error.isNull("error_desc")) {
                                        thingError.setDescription(error.getString("error_desc"));
                                    }
                                    thingError.setManufacturer_code(error.getString("manufacturer_error_code"));
                                    StorageHandler.getInstance().addThingError(thingError);
                                }
                            }
                        }
                    } else {
                        cleanOldACs(new ArrayList<String>());
                    }
                    // "DONE" is emitted only after all three phases and the merge have finished.
                    // The isDisposed guard skips the emission when the subscriber has already gone
                    // away.
                    if (!emitter.isDisposed())
                        emitter.onSuccess("DONE");

                } else {
                    throw new Exception("Invalid Response");
                }

            } catch (Exception e) {
                // Every failure above ends here, including JSON parse errors, missing required
                // keys and HTTP errors. A cancelled subscriber receives nothing.
                e.printStackTrace();
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        }));
    }

    /**
     * Removes every local thing from the cloud, then the user's cloud account data, then the
     * Cognito user, and emits "DONE" only when all three stages succeed. The Context argument is
     * not used by this code.
     */
    public Single initiateDeletingAccount(Context context) {

        return Single.create(subscriber -> {
            try {
                List<Thing> thingsList = StorageHandler.getInstance().getAllThings();
                // With one or more things, the account stages wait until every thing deletion has
                // succeeded. With none, they start straight away.
                if (thingsList != null && thingsList.size() > 0) {
                    final int thingCount = thingsList.size();
                    // An atomic count, shared by the callbacks on the network threads. Cloud
                    // account deletion starts only when it reaches thingCount, that is after every
                    // thing delete has succeeded. With 3 things, the third success starts it.
                    AtomicInteger deletedThingCount = new AtomicInteger();
                    for (Thing thing : thingsList) {
                        // The deletions are started together and their callbacks can arrive in any
                        // order on OkHttp's callback threads. The atomic counter, not the order,
                        // decides when the last one is in.
                        deleteCloudThings(thing, new UserCallback.UserResponseCallback() {
                            @Override
                            public <T> void onSuccess(T json) {
                                // Only the callback whose increment reaches thingCount starts the
                                // account stages. With 3 things, the counter goes 1, 2, 3 and only
                                // the third call continues.
                                if (deletedThingCount.incrementAndGet() == thingCount) {
                                    try {
                                        deleteAccountDataOnCloud(new DeleteInterface() {
                                            @Override
                                            public void success() {
                                                // Cognito deletion runs only after the cloud data
                                                // removal succeeded. A failure in the first stage
                                                // therefore leaves the Cognito user in place.
                                                deleteUserInternal(new DeleteInterface() {
                                                    @Override
                                                    public void success() {
                                                        if (!subscriber.isDisposed())
                                                            subscriber.onSuccess("DONE");
                                                    }

                                                    @Override
                                                    public void failure(Exception e) {
                                                        if (!subscriber.isDisposed())
                                                            subscriber.onError(e);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void failure(Exception e) {
                                                if (!subscriber.isDisposed())
                                                    subscriber.onError(e);
                                            }
                                        });
                                    } catch (Exception e) {
                                        if (!subscriber.isDisposed())
                                            subscriber.onError(e);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                if (!subscriber.isDisposed())
                                    subscriber.onError(e);
                            }
                        });
                    }
                } else {
                    try {
                        // No things to remove, so the process goes straight to the cloud account
                        // data and Cognito stages with the same success and failure wiring as the
                        // branch above.
                        deleteAccountDataOnCloud(new DeleteInterface() {
                            @Override
                            public void success() {
                                deleteUserInternal(new DeleteInterface() {
                                    @Override
                                    public void success() {
                                        if (!subscriber.isDisposed())
                                            subscriber.onSuccess("DONE");
                                    }

                                    @Override
                                    public void failure(Exception e) {
                                        if (!subscriber.isDisposed())
                                            subscriber.onError(e);
                                    }
                                });
                            }

                            @Override
                            public void failure(Exception e) {
                                if (!subscriber.isDisposed())
                                    subscriber.onError(e);
                            }
                        });
                    } catch (Exception e) {
                        if (!subscriber.isDisposed())
                            subscriber.onError(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!subscriber.isDisposed())
                    subscriber.onError(e);
            }
        });
    }

    /**
     * Sends DELETE_USER_ACCOUNT synchronously inside the token callback and reports the outcome
     * through di. failure receives null when no exception caused it.
     */
    private void deleteAccountDataOnCloud(DeleteInterface di) {
        UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                if (idToken != null && accessToken != null) {
                    JSONObject object = new JSONObject();
                    object.put("request_type", "DELETE_USER_ACCOUNT");
                    object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                    object.put("access_token", accessToken);

                    RequestBody body = RequestBody.create(JSON, object.toString());

                    Request request = new Request.Builder()
                            .url(CLOUD_API_HOST)
                            .addHeader("Authorization", idToken)
                            .addHeader("Connection","close")
                            .post(body)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // A missing body counts as failure, because the status cannot be checked
                        // without it.
                        if(response.body() == null)  {
                            di.failure(null);
                            return;
                        }
                        String responseBody = response.body().string();
                        JSONObject json = new JSONObject(responseBody);
                        // Example: {"status":0} succeeds; {"status":1} and {"status":500} fail; a
                        // body with no status key at all also counts as success. A body that is
                        // not valid JSON throws and reaches di.failure through the catch below.
                        if(json.has("status") && (json.optInt("status") == 500 || json.optInt("status") == 1)) {
                            di.failure(null);
                            return;
                        }
                        di.success();
                    } else {
                        response.close();
                        di.failure(null);
                    }
                } else {
                    di.failure(null);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "Response on exception while deleting the account");
                di.failure(e);
            }
        });
    }

    /**
     * Deletes the signed-in user from Cognito with the user's access token. The client is built
     * from keys taken from the cached credentials provider and uses the region set by init.
     */
    private void deleteUserInternal(DeleteInterface di) {
        UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            if (idToken != null && accessToken != null) {
                AmazonCognitoIdentityProviderClient cognitoIdentityProviderClient = null;
                try {

                    AWSCredentialsProvider credentialsProvider = UserManagement.getInstance().getCognitoCachingCredentialsProvider();
                    // getCredentials is called twice, once for each key, and both keys are copied
                    // into a BasicAWSCredentials object for the client.
                    String accessKey = credentialsProvider.getCredentials().getAWSAccessKeyId();
                    String secretKey = credentialsProvider.getCredentials().getAWSSecretKey();

                    BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                    cognitoIdentityProviderClient = new AmazonCognitoIdentityProviderClient(credentials);
                    cognitoIdentityProviderClient.setRegion(Region.getRegion(cognitoRegion));

                    try {
                        DeleteUserRequest deleteUserRequest = new DeleteUserRequest();
                        deleteUserRequest.setAccessToken(accessToken);
                        cognitoIdentityProviderClient.deleteUser(deleteUserRequest);
                        di.success();
                    } catch (Exception e) {
                        // A user that no longer exists is treated as deleted. Repeating the
                        // deletion after an earlier partial success therefore still finishes with
                        // success.
                        if (e instanceof UserNotFoundException) {
                            di.success();
                        } else {
                            di.failure(e);
                        }
                    }
                } catch (Exception e) {
                    // The same rule applies to exceptions thrown while the credentials and client
                    // are being set up.
                    if (e instanceof UserNotFoundException) {
                        di.success();
                    } else {
                        di.failure(e);
                    }
                }
            } else {
                di.failure(null);
            }
        });
    }

    /**
     * Deletes local things that the cloud no longer lists. A thing not yet added to the cloud is
     * kept even when absent from the list, because it is still waiting to be sent. Example: cloud
     * ids {a}; local a (added), b (added) and c (not added) leaves a and c.
     */
    private void cleanOldACs(List<String> cloudThings) {
        List<Thing> things = StorageHandler.getInstance().getThings();
        if (things != null && things.size() > 0) {
            for (Thing thing : things) {
                if (!cloudThings.contains(thing.getThing_id())
                        && thing.getIs_added_to_cloud()) {
                    //Delete locally only if it was already added to cloud
                    StorageHandler.getInstance().deleteThing(thing);
                }
            }
        }
    }

    /**
     * Sends a plain GET to the API host with no token and emits "SUCCESS" whenever any response
     * arrives, even an HTTP error status. Only a transport failure, such as a timeout or no
     * network, produces onError.
     */
    public Single checkReachability() {
        return Single.create(emitter -> {
            try {
                Request request = new Request.Builder()
                        .url(CLOUD_API_HOST)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                // Reading the body with string() also closes the response.
                Logger.debug(TAG, "Body: " + response.body().string() + " \n isSuccess:" + response.isSuccessful());

                if (!emitter.isDisposed())
                    emitter.onSuccess("SUCCESS");
            } catch (Exception e) {
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        });
    }

    /**
     * Posts a single ADD_THING built from the given thing and emits "SUCCESS" when the cloud
     * returns status 0. Local storage is not touched; checkEpoch is the path that sets
     * is_added_to_cloud.
     */
    public Single addThing(Thing thing) {
        return Single.create(emitter -> UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                if (idToken == null || accessToken == null)
                    throw new Exception("Invalid User Session");

                JSONObject object = getAddThingJson(thing);
                object.put("access_token", accessToken);
                Logger.debug(TAG, "AddThing Request Body: " + forLog(object));
                Logger.debug(TAG, "URL: " + CLOUD_API_HOST);
                Logger.debug(TAG, "ID Token: [redacted]");
                RequestBody body = RequestBody.create(JSON, object.toString());

                Request request = new Request.Builder()
                        .url(CLOUD_API_HOST)
                        .addHeader("Authorization", idToken)
                        .addHeader("Connection","close")
                        .post(body)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                // The body is read and logged before the HTTP status is checked. Reading it with
                // string() also closes the response on the error path.
                String responseBody = response.body().string();
                Logger.debug(TAG, "Response Received: " + responseBody);
                if (!response.isSuccessful()) {
                    throw new Exception("Invalid Response");
                }

                JSONObject jObj = new JSONObject(responseBody);
                int status = jObj.getInt("status");
                if (status == 0) {
                    //Success
                    if (!emitter.isDisposed())
                        emitter.onSuccess("SUCCESS");
                } else {
                    throw new Exception("Internal Server Error");
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        }));
    }

    /**
     * Posts UPDATE_THING for the given thing and emits "DONE" on status 0. An HTTP error or any
     * other status becomes onError. Local storage is not changed here.
     */
    public Single updateThing(Thing thing) {
        return Single.create(emitter -> UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                if (idToken == null || accessToken == null)
                    throw new Exception("Invalid User Session");

                JSONObject object = getUpdateThingJson(thing);
                object.put("access_token", accessToken);
                RequestBody body = RequestBody.create(JSON, object.toString());
                Logger.debug(TAG, "Update Request Body: " + forLog(object));
                Logger.debug(TAG, "URL: " + CLOUD_API_HOST);
                Logger.debug(TAG, "ID Token: [redacted]");
                Request request = new Request.Builder()
                        .url(CLOUD_API_HOST)
                        .addHeader("Authorization", idToken)
                        .addHeader("Connection","close")
                        .post(body)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new Exception("Invalid Response");
                }
                String resp = response.body().string();
                Logger.info(TAG, "Response: " + resp);
                JSONObject jObj = new JSONObject(resp);
                int status = jObj.getInt("status");
                if (status == 0) {
                    //Success
                    if (!emitter.isDisposed())
                        emitter.onSuccess("DONE");
                } else {
                    throw new Exception("Internal Server Error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        }));
    }

    /**
     * Sends every pending local deletion to the cloud in order and deletes each row once the cloud
     * confirms. Unlike the first phase of checkEpoch, a non-zero status stops the loop with an
     * error.
     */
    public Single deleteThing() {
        return Single.create(emitter -> UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                if (idToken == null || accessToken == null)
                    throw new Exception("Invalid User Session");

                List<Thing> thingsList = StorageHandler.getInstance().getThingsToDelete();
                // An empty or null pending list completes at once with "DONE" and sends nothing.
                if (thingsList == null || thingsList.size() == 0) {
                    if(!emitter.isDisposed())
                        emitter.onSuccess("DONE");
                }
                else {
                    Logger.info(TAG, "Deleting Things: " + thingsList.size());
                    for (Thing thing : thingsList) {
                        JSONObject object = new JSONObject();
                        object.put("request_type", "DELETE_THING");
                        object.put("thing_id", thing.getThing_id());
                        object.put("json_request", new JSONObject().put("epoch", thing.getEpoch()));
                        object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                        object.put("access_token", accessToken);
                        Log.d(TAG, "Request Body: " + forLog(object));

                        RequestBody body = RequestBody.create(JSON, object.toString());

                        Request request = new Request.Builder()
                                .url(CLOUD_API_HOST)
                                .addHeader("Authorization", idToken)
                                .addHeader("Connection","close")
                                .post(body)
                                .build();
                        Response response = okHttpClient.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new Exception("Invalid Response");
                        }
                        String resp = response.body().string();
                        JSONObject jObj = new JSONObject(resp);

                        int status = jObj.getInt("status");
                        // Rows deleted before a failing item stay deleted. Later items stay
                        // pending for the next call or the next checkEpoch.
                        if (status == 0) {
                            //Success
                            StorageHandler.getInstance().deleteThing(thing);
                        } else {
                            throw new Exception("Internal Server Error");
                        }
                    }
                    if(!emitter.isDisposed())
                        emitter.onSuccess("DONE");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        }));
    }

    /**
     * Posts user_name and access_token to an activity-log endpoint. The active flag picks the path
     * ending in active or inactive. "DONE" is emitted whatever HTTP status comes back; only
     * exceptions produce onError.
     */
    public Single logActiveInactive(boolean active) {
        return Single.create(emitter -> UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                if (idToken == null || accessToken == null)
                    throw new Exception("Invalid User Session");

                JSONObject object = new JSONObject();
                object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                object.put("access_token", accessToken);
                Log.d(TAG, "Request Body: " + forLog(object));

                String url = "https://api.example/accesslog/accesslog/active";
                if(!active)
                    url = "https://api.example/accesslog/accesslog/inactive";
                Log.d(TAG, "url for logActiveInactive: "+url);

                RequestBody body = RequestBody.create(JSON, object.toString());

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Authorization", idToken).addHeader("Connection","close").post(body)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                Log.d(TAG, "Response for logActiveInactive: "+response.body().string());

                if(!emitter.isDisposed())
                    emitter.onSuccess("DONE");

            } catch (Exception e) {
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        }));
    }

    /**
     * Removes one thing in three stages: the DELETE_POLICY request, a fresh token fetch, then an
     * asynchronous DELETE_THING. The local row is deleted and callback.onSuccess(true) is called
     * only when the last request returns status 0. The callback may be null.
     */
    public void deleteCloudThing(Thing thing, UserCallback.UserResponseCallback callback) {
        addDeletePolicy(thing.getThing_id(), "DELETE_POLICY", "", new UserCallback.UserResponseCallback() {
            @Override
            public <T> void onSuccess(T json) {
                Logger.debug(TAG, "Sync Success");

                // The tokens are fetched again after the policy call rather than reusing earlier
                // ones. The DELETE_THING body then uses the thing's stored epoch.
                UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
                    try {
                        if (idToken == null || accessToken == null)
                            throw new Exception("Invalid User Session");
                        JSONObject object = new JSONObject();
                        object.put("request_type", "DELETE_THING");
                        object.put("thing_id", thing.getThing_id());
                        object.put("json_request", new JSONObject().put("epoch", thing.getEpoch()));
                        object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                        object.put("access_token", accessToken);
                        Logger.debug(TAG, "Request Body: " + forLog(object));

                        RequestBody body = RequestBody.create(JSON, object.toString());

                        Request request = new Request.Builder()
                                .url(CLOUD_API_HOST)
                                .addHeader("Authorization", idToken)
                                .addHeader("Connection","close")
                                .post(body)
                                .build();
                        Call call = okHttpClient.newCall(request);
                        // enqueue returns at once; OkHttp calls onFailure or onResponse later on
                        // one of its own threads. The callback therefore also runs on that thread.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (callback != null)
                                    callback.onFailure(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (!response.isSuccessful()) {
                                    if (callback != null)
                                        callback.onFailure(new Exception("Invalid Response Received"));
                                    // The failure callback runs before the response is closed.
                                    // Closing it still happens on this path, because the body is
                                    // never read here.
                                    response.close();
                                    return;
                                }
                                Logger.debug(TAG, "Delete Success");
                                try {
                                    String resp = response.body().string();
                                    JSONObject jObj = new JSONObject(resp);

                                    int status = jObj.getInt("status");
                                    if (status == 0) {
                                        //Success
                                        StorageHandler.getInstance().deleteThing(thing);
                                        if (callback != null)
                                            callback.onSuccess(true);
                                    } else {
                                        throw new Exception("Internal Server Error");
                                    }
                                } catch (Exception e) {
                                    if (callback != null)
                                        callback.onFailure(e);
                                }

                            }
                        });

                    } catch (Exception e) {
                        if (callback != null)
                            callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null)
                    callback.onFailure(e);
            }
        });
    }


    /**
     * Does the same as deleteCloudThing, but fetches the tokens once, before the policy request,
     * and reuses them for DELETE_THING. initiateDeletingAccount uses this variant for each thing.
     * When a token is missing, onFailure receives null.
     */
    public void deleteCloudThings(Thing thing, UserCallback.UserResponseCallback callback) {
        UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            if (idToken != null && accessToken != null) {
                String deviceId = thing.getThing_id();
                Log.e("DeleteTrace", "In Delete cloud things initialize");
                // The thing is deleted only after the policy request succeeds. If that request
                // fails, the thing stays on the cloud and locally, and the failure is passed to
                // callback.
                addDeletePolicy(deviceId, "DELETE_POLICY", "", new UserCallback.UserResponseCallback() {
                    @Override
                    public <T> void onSuccess(T json) {
                        Logger.debug(TAG, "Sync Success");

                        try {
                            Log.e("DeleteTrace", "In Delete cloud things coming back from policy deletion");
                            if (idToken == null || accessToken == null)
                                throw new Exception("Invalid User Session");
                            JSONObject object = new JSONObject();
                            object.put("request_type", "DELETE_THING");
                            object.put("thing_id", thing.getThing_id());
                            object.put("json_request", new JSONObject().put("epoch", thing.getEpoch()));
                            object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                            object.put("access_token", accessToken);
                            Logger.debug(TAG, "Request Body: " + forLog(object));

                            RequestBody body = RequestBody.create(JSON, object.toString());

                            Log.e("DeleteTrace", "In Delete cloud things start deletion of thing");

                            Request request = new Request.Builder()
                                    .url(CLOUD_API_HOST)
                                    .addHeader("Authorization", idToken)
                                    .addHeader("Connection", "close")
                                    .post(body)
                                    .build();

                            Log.e("DeleteTrace", "In Delete cloud things start deletion of thing builder done");

                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.e("DeleteTrace", "In Delete cloud things start deletion of thing failure");
                                    if (callback != null)
                                        callback.onFailure(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (!response.isSuccessful()) {
                                        Log.e("DeleteTrace", "In Delete cloud things start deletion of thing failure inside success");
                                        if (callback != null)
                                            callback.onFailure(new Exception("Invalid Response Received"));
                                        response.close();
                                        return;
                                    }
                                    Logger.debug(TAG, "Delete Success");
                                    try {
                                        // Reading the body with string() consumes and closes the
                                        // response. A body that is not valid JSON, or has no
                                        // status key, reaches the catch below and becomes
                                        // onFailure.
                                        String resp = response.body().string();
                                        JSONObject jObj = new JSONObject(resp);

                                        int status = jObj.getInt("status");
                                        // Status 0 is the only success. Any other value is raised
                                        // as "Internal Server Error" and reported through the
                                        // catch below.
                                        if (status == 0) {
                                            //Success
                                            StorageHandler.getInstance().deleteThing(thing);
                                            Log.e("DeleteTrace", "In Delete cloud things start deletion of thing success now going back");
                                            if (callback != null)
                                                callback.onSuccess(true);
                                        } else {
                                            throw new Exception("Internal Server Error");
                                        }
                                    } catch (Exception e) {
                                        Log.e("DeleteTrace", "In Delete cloud things start deletion of thing api exception occured");
                                        if (callback != null)
                                            callback.onFailure(e);
                                    }

                                }
                            });

                        } catch (Exception e) {
                            if (callback != null)
                                callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null)
                            callback.onFailure(e);
                    }
                });

            } else {
                callback.onFailure(null);
            }
        });
    }

    /**
     * Posts a policy request of the given type to the policy host. json_request holds the auth
     * code and the stored Cognito id. Deletion callers pass "DELETE_POLICY" with an empty auth
     * code. The callback gets onSuccess(true) only for status 0; every other outcome is reported
     * through onFailure.
     */
    public void addDeletePolicy(String deviceId, String requestType, String authCode, UserCallback.UserResponseCallback callback) {
        UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            if (idToken != null && accessToken != null) {
                try {
                    Log.e("DeleteTrace", "In Policy Update and delete flow initiated");
                    JSONObject object = new JSONObject();
                    object.put("access_token", accessToken);
                    object.put("request_type", requestType);
                    object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                    object.put("thing_id", deviceId);
                    JSONObject json_request = new JSONObject();
                    json_request.put("authcode", authCode);
                    json_request.put("cognito_id", StorageHandler.getInstance().getCognitoId());
                    object.put("json_request", json_request);

                    RequestBody body = RequestBody.create(JSON, object.toString());

                    Request request = new Request.Builder()
                            .url(CLOUD_ADD_DELETE_POLICY_API_HOST)
                            .addHeader("Authorization", idToken)
                            .addHeader("Connection", "close")
                            .post(body)
                            .build();

                    // forLog masks the access token in this log line, and the body is built from
                    // the object itself.
                    Log.e("<DeleteTrace>", "request is going : " + forLog(object));
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("DeleteTrace", "In Delete cloud things start deletion of thing failure");
                            if (callback != null)
                                callback.onFailure(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Log.e("<DeleteTrace>", "Response has come with : " + response.isSuccessful());
                            if (!response.isSuccessful()) {
                                if (callback != null)
                                    callback.onFailure(new Exception("Failed to update records"));
                                response.close();
                                return;
                            }
                            try {
                                // When no callback is given, the body is not read and no result is
                                // reported.
                                if (callback != null) {
                                    String resp = response.body().string();
                                    JSONObject jObj = new JSONObject(resp);
                                    Log.e("<DeleteTrace>", "Response has come with final result : " + jObj.toString());

                                    int status = jObj.getInt("status");
                                    if (status == 0) {
                                        //Success
                                        callback.onSuccess(true);
                                    } else {
                                        callback.onFailure(new Exception("Failed to update records"));
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("DeleteTrace", "In Delete cloud things start deletion of thing api exception occured");
                                callback.onFailure(e);
                            }

                        }
                    });

                } catch (Exception e) {
                    if (callback != null)
                        callback.onFailure(e);
                }
            } else {
                callback.onFailure(null);
            }
        });

    }


    /**
     * Looks up a translated description for a thing error code in the device's locale and emits
     * the value of error_desc from the response. A response without error_desc makes get throw,
     * which leads to onError.
     */
    public Single getThingErrorTranslationText(String errorCode) {
        return Single.create(emitter -> UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
            try {
                if (idToken == null || accessToken == null)
                    throw new Exception("Invalid User Session");

                // Builds a language-country tag from the default locale, for example "en" and "US"
                // give "en-US". If the locale has no country, the tag ends in a bare hyphen, such
                // as "en-".
                String countryCode = new StringBuilder(Locale.getDefault().getLanguage())
                        .append("-")
                        .append(Locale.getDefault().getCountry()).toString();

                JSONObject object = new JSONObject();
                object.put("request_type", "GET_THING_ERROR_TRANSLATION");

                JSONObject jsonRequest = new JSONObject();
                // The code is sent with a fixed manufacturer prefix and a colon in front of it.
                // For example, error code "A5" is sent as that prefix followed by ":A5".
                jsonRequest.put("manufacturer_error_code", "DAIKIN:" + errorCode);
                jsonRequest.put("country_lang_code", countryCode);

                object.put("json_request", jsonRequest);

                object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                object.put("access_token", accessToken);
                Log.d(TAG, "Request Body: " + forLog(object));

                RequestBody body = RequestBody.create(JSON, object.toString());

                Request request = new Request.Builder()
                        .url(CLOUD_API_HOST)
                        .addHeader("Authorization", idToken)
                        .addHeader("Connection","close").post(body).build();
                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new Exception("Invalid Response");
                }
                String responseBody = response.body().string();
                Log.d(TAG, "Response Body: " + responseBody);

                JSONObject jObj = new JSONObject(responseBody);

                if (!emitter.isDisposed())
                    emitter.onSuccess(jObj.get("error_desc"));

            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed())
                    emitter.onError(e);
            }
        }));
    }


    /**
     * Private, so instances come only from init. One client with 10-second connect, read and write
     * timeouts serves every request, and a server slower than 10 seconds to answer ends in an
     * exception.
     */
    private CloudAPIHandler(String CLOUD_API_HOST, String CLOUD_ADD_DELETE_POLICY_API_HOST) {
        this.CLOUD_API_HOST = CLOUD_API_HOST;
        this.CLOUD_ADD_DELETE_POLICY_API_HOST = CLOUD_ADD_DELETE_POLICY_API_HOST;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Only the first call creates the instance, so the two hosts are fixed by that call. Every
     * call, including later ones, replaces the app version, the notification flag and the Cognito
     * region.
     */
    public static void init(String CLOUD_API_HOST, String CLOUD_ADD_DELETE_POLICY_API_HOST, boolean isNotifyEnabled, String appVersionName, Regions cognitoRegion) {
        if (instance == null)
            instance = new CloudAPIHandler(CLOUD_API_HOST, CLOUD_ADD_DELETE_POLICY_API_HOST);

        versionName = appVersionName;
        notification_Enabled=isNotifyEnabled;
        instance.cognitoRegion = cognitoRegion;
    }

    /**
     * Completion callback for the account deletion stages. failure may receive null when the cause
     * was a missing token, a missing body or an error status in the response.
     */
    public interface DeleteInterface {
        void success();

        void failure(Exception e);
    }

    /**
     * ADD_THING body: the shared device JSON plus the OS description and app version that only
     * additions carry.
     */
    public JSONObject getAddThingJson(Thing thing) throws Exception {
        JSONObject object=generateDeviceJSON(thing,true);
        object.put("request_type", "ADD_THING");

        return object;
    }

    /**
     * UPDATE_THING body: the same device JSON without mobile_os and app_version.
     */
    public JSONObject getUpdateThingJson(Thing thing) throws Exception {
        JSONObject object=generateDeviceJSON(thing,false);
        object.put("request_type", "UPDATE_THING");

        return object;
    }

    /**
     * Builds the device body shared by add and update. Location and authorisation sit at the top
     * level, while name, apn, model number, secret key, feature data, softap password, SSID, email
     * and epoch go into json_request. isAdd controls only the two extra metadata entries.
     */
    private JSONObject generateDeviceJSON(Thing thing, boolean isAdd) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("thing_id", thing.getThing_id());
        object.put("latitude", thing.getLatitude());
        object.put("longitude", thing.getLongitude());
        object.put("is_device_authorized", thing.getIs_device_authorized());
        JSONObject metaData = new JSONObject();
        metaData.put("thing_name", thing.getName());
        metaData.put("thing_apn", thing.getThing_apn());
        metaData.put("thing_model_no", thing.getModel_no());
        metaData.put("thing_secret_key", thing.getThing_secret_key());
        metaData.put("thing_feature_data", thing.getFeature_data());
        metaData.put("thing_softap_pass", thing.getSoftap_password());
        metaData.put("thing_wifi_ssid", thing.getWifi_ssid());
        if(isAdd) {
            // Combines the OS codename, the SDK level and the device maker, separated by hyphens
            // after the word Android.
            metaData.put("mobile_os", "Android-" + Build.VERSION.CODENAME + "-" + Build.VERSION.SDK_INT + "-" + Build.MANUFACTURER);
            metaData.put("app_version", versionName);
        }
        metaData.put("email_id", UserManagement.getInstance().getCurrentUser().getEmail());
        // A stored epoch of 0 or less is replaced by the current value from Utilities.getUnixTime
        // for this request only; the thing itself keeps its old epoch. A stored epoch of 42 is
        // sent unchanged.
        if (thing.getEpoch() > 0)
            metaData.put("epoch", thing.getEpoch());
        else {
            metaData.put("epoch", Utilities.getUnixTime());
        }
        // ports_details always holds one entry, port number 1, named after the thing.
        JSONArray array = new JSONArray();
        JSONObject portObject = new JSONObject();
        portObject.put("no", 1);
        portObject.put("name", thing.getName());
        array.put(portObject);
        metaData.put("ports_details", array);
        object.put("json_request", metaData);
        object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
        Logger.debug(TAG,"Device JSON: "+forLog(object));

        return object;
    }

    /**
     * Keys whose values are replaced in log output, at any depth of nesting.
     */
    private static final List<String> MASKED_LOG_KEYS = Arrays.asList("access_token", "thing_secret_key", "thing_softap_pass");

    /**
     * Turns a JSON value or JSON text into a log string with the sensitive keys masked. The input
     * is converted to text and parsed again, so masking changes a fresh copy. Without the copy,
     * the put calls in maskForLog would write "[redacted]" into request objects that are
     * serialised after being logged, as in checkEpoch. Text that fails to parse is logged as
     * "[unparsed]".
     */
    private static String forLog(Object json) {
        try {
            Object copy = new JSONTokener(String.valueOf(json)).nextValue();
            maskForLog(copy);
            return String.valueOf(copy);
        } catch (JSONException e) {
            return "[unparsed]";
        }
    }

    /**
     * Walks objects and arrays recursively. Example: {"json_request":{"thing_secret_key":"x"}}
     * becomes {"json_request":{"thing_secret_key":"[redacted]"}}. names() returns null for an
     * empty object, which the loop condition handles. Values other than objects and arrays are
     * left as they are.
     */
    private static void maskForLog(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String key = names.getString(i);
                if (MASKED_LOG_KEYS.contains(key)) {
                    object.put(key, "[redacted]");
                } else {
                    maskForLog(object.get(key));
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                maskForLog(array.get(i));
            }
        }
    }

    /**
     * Fetches diagnostic data for one thing from the given URL on a new thread, so the caller is
     * never blocked. The result is reported only through the interface. A missing token, an HTTP
     * error, a null body, statusCode 500 or 1, or any exception all call onFailure with no reason.
     */
    public void getDiagnosticInfo(ThingDiagnosticInfoInterface thingDiagnosticInfoInterface, String thingId, String url, String shareDiagnosticData){
        Thread thread = new Thread() {
            @Override
            public void run() {
                UserManagement.getInstance().getUserSessionToken(false, (idToken, accessToken) -> {
                    try {
                        if (idToken == null || accessToken == null) {
                            thingDiagnosticInfoInterface.onFailure();
                            return;
                        }

                        Log.e("<DiagTrace>", "Id Token is the : [redacted], Region Id :"+Region.getRegion(cognitoRegion));
                        // Language tag built the same way as in getThingErrorTranslationText, for
                        // example "en-US".
                        String languageCode = new StringBuilder(Locale.getDefault().getLanguage()).append("-").append(Locale.getDefault().getCountry()).toString();

                        JSONObject object = new JSONObject();
                        object.put("thing_id", thingId);
                        object.put("cognito_id", StorageHandler.getInstance().getCognitoId());
                        object.put("share_diagnostic_data", shareDiagnosticData);
                        object.put("user_name", UserManagement.getInstance().getCurrentUser().getSub_uuid());
                        object.put("access_token", accessToken);
                        object.put("language_code", languageCode);

                        Log.e("<DiagTrace>", "Request is the : "+forLog(object));

                        RequestBody body = RequestBody.create(JSON, object.toString());

                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Authorization", idToken)
                                .addHeader("Connection", "close")
                                .post(body)
                                .build();

                        Response response = okHttpClient.newCall(request).execute();

                        Log.e("<DiagTrace>", "1 - Response is the : "+response.body());
                        if (response.isSuccessful()) {
                            if(response.body() == null)  {
                                thingDiagnosticInfoInterface.onFailure();
                                return;
                            }

                            String responseBody = response.body().string();
                            JSONObject json = new JSONObject(responseBody);

                            Log.e("<DiagTrace>", "Response is the : "+responseBody);

                            // The failure check here reads statusCode, not status. A response
                            // without that key counts as success, and the whole object is mapped
                            // onto DiagnosticData with Gson.
                            if(json.has("statusCode") && (json.optInt("statusCode") == 500 || json.optInt("statusCode") == 1)) {
                                thingDiagnosticInfoInterface.onFailure();
                                return;
                            }
                            thingDiagnosticInfoInterface.onSuccess(new Gson().fromJson(json.toString(), DiagnosticData.class));
                        } else {
                            thingDiagnosticInfoInterface.onFailure();
                        }
                    } catch (Exception e) {
                        Log.e("<DiagTrace>", "2 - Error is coming in the response : "+e.getMessage() + " Object " + e);
                        Logger.debug(TAG, "Response on exception while deleting the account");
                        thingDiagnosticInfoInterface.onFailure();
                    }
                });
            }
        };
        // Starts a separate thread on every call; nothing here limits how many run at once.
        thread.start();
    }

    /**
     * Result callback for getDiagnosticInfo. onFailure carries no cause, so every failure looks
     * the same to the caller.
     */
    public interface ThingDiagnosticInfoInterface{
        void onSuccess(DiagnosticData diagnosticData);
        void onFailure();
    }

    /**
     * Returns null until init has been called at least once.
     */
    public static CloudAPIHandler getInstance() {
        return instance;
    }
}
