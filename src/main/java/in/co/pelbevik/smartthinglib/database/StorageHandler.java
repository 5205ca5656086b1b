/*
 * Keeps the app's local state in an encrypted greenDAO database and in two SharedPreferences
 * files. The database holds users, things, thing errors, weather, notifications and policies, and
 * the preferences hold flags, tokens and small settings. The class is a process-wide singleton:
 * init must run once with the database password before getInstance returns anything but null.
 * Every accessor then goes through the DAOs and preference objects opened in the constructor.
 * Thing, error and weather tables are dropped and recreated together by clearAll, while
 * notification, policy and user tables have their own drop and create pair. Notification-related
 * tokens live in a separate preferences file that clearAll leaves alone.
 */
package in.co.pelbevik.smartthinglib.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.pelbevik.smartthinglib.database.Model.DaoMaster;
import in.co.pelbevik.smartthinglib.database.Model.DaoSession;
import in.co.pelbevik.smartthinglib.database.Model.Notification;
import in.co.pelbevik.smartthinglib.database.Model.NotificationDao;
import in.co.pelbevik.smartthinglib.database.Model.Policy;
import in.co.pelbevik.smartthinglib.database.Model.PolicyDao;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.Model.ThingDao;
import in.co.pelbevik.smartthinglib.database.Model.ThingError;
import in.co.pelbevik.smartthinglib.database.Model.ThingErrorDao;
import in.co.pelbevik.smartthinglib.database.Model.User;
import in.co.pelbevik.smartthinglib.database.Model.UserDao;
import in.co.pelbevik.smartthinglib.database.Model.Weather;
import in.co.pelbevik.smartthinglib.database.Model.WeatherDao;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

public class StorageHandler {

    /**
     * Preference keys. The token and ARN keys are written only to notifSharedPreferences, and
     * every other key goes to sharedPreferences, which clearAll wipes.
     */
    private static final String COGNITO_ID = "COGNITO_ID";
    private static final String POLICY_KEY = "POLICY_KEY";
    private static final String TAG = "StorageHandler";
    private static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    private static final String IN_APP_REVIEW_SHOWN_COUNT = "IN_APP_REVIEW_SHOWN_COUNT";
    private static final String FCM_TOKEN = "FCM_TOKEN";
    private static final String END_POINT_ARN = "END_POINT_ARN";
    private static final String LOCAL_IP_KEY = "pelbevik.smartthing.daikin.localip";
    private static final String TOPIC_SUBSCRIPTION_ARN = "TOPIC_SUBSCRIPTION_ARN";
    private static final String SHARED_PREF_NOT = "pelbevik.smartthing.daikin.notification";
    private static final String SHARED_PREF = "pelbevik.smartthing.daikin";
    /**
     * The single shared instance, which stays null until init runs.
     */
    private static StorageHandler instance;
    private SharedPreferences sharedPreferences, notifSharedPreferences;
    private ThingErrorDao thingErrorDao;
    private NotificationDao notificationDao;
    private PolicyDao policyDao;
    private WeatherDao weatherDao;
    private ThingDao thingDao;
    private UserDao userDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private final static String DB_NAME = "dmbsmartacnew.db";

    /**
     * Creates the singleton on the first call only. Later calls keep the first instance and ignore
     * their context and password.
     */
    public static void init(Context context, String password) {
        if (instance == null) {
            instance = new StorageHandler(context, password);
        }
    }

    /**
     * Opens both preference files and the encrypted database, then takes every DAO from one
     * session so that they all share it.
     */
    private StorageHandler(Context context, String password) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        notifSharedPreferences = context.getSharedPreferences(SHARED_PREF_NOT, Context.MODE_PRIVATE);
        DBOpenHelper helper = new DBOpenHelper(context, DB_NAME);
        // The password unlocks the database file, and all reads and writes below go through this
        // handle.
        Database db = helper.getEncryptedWritableDb(password);
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        userDao = daoSession.getUserDao();
        thingDao = daoSession.getThingDao();
        thingErrorDao = daoSession.getThingErrorDao();
        weatherDao = daoSession.getWeatherDao();
        notificationDao = daoSession.getNotificationDao();
        // Passing true creates the table only if it is missing. An existing database file that
        // lacks the notification or policy table gains it here, and existing rows are not touched.
        NotificationDao.createTable(db, true);
        policyDao = daoSession.getPolicyDao();
        PolicyDao.createTable(db, true);
    }



    /**
     * Resets the main preferences and the thing, error and weather tables while keeping the
     * first-time flag. The flag is read before the clear because the clear removes it; without the
     * re-save, isFirstTime would fall back to its default of true. Notification, policy and user
     * tables and the notification preferences are left as they are.
     */
    public void clearAll() {
        boolean is_first_time = isFirstTime();

        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();

        saveIsFirstTime(is_first_time);

        clearAllTables();
        createAllTables();

        // Empties the session's cached entities so that objects loaded from the dropped tables are
        // not handed out again.
        daoSession.clear();
    }

    /**
     * Drops only the thing, error and weather tables. createAllTables must follow before those
     * DAOs are used again.
     */
    void clearAllTables() {
        ThingDao.dropTable(daoSession.getDatabase(), true);
        ThingErrorDao.dropTable(daoSession.getDatabase(), true);
        WeatherDao.dropTable(daoSession.getDatabase(), true);
    }

    /**
     * Drops the notification, policy and user tables. Callers need createOnlyNotiUserPolicy
     * afterwards, before using those DAOs again.
     */
    public void clearOnlyNotiUserPolicy(){
        NotificationDao.dropTable(daoSession.getDatabase(), true);
        PolicyDao.dropTable(daoSession.getDatabase(), true);
        UserDao.dropTable(daoSession.getDatabase(), true);
    }


    /**
     * The true flag makes each create a no-op for a table that already exists.
     */
    void createAllTables() {
        ThingDao.createTable(daoSession.getDatabase(), true);
        ThingErrorDao.createTable(daoSession.getDatabase(), true);
        WeatherDao.createTable(daoSession.getDatabase(), true);
    }

    public void createOnlyNotiUserPolicy() {
        NotificationDao.createTable(daoSession.getDatabase(), true);
        PolicyDao.createTable(daoSession.getDatabase(), true);
        UserDao.createTable(daoSession.getDatabase(), true);

    }


    /**
     * Treats the first row that loadAll returns as the current user, and returns null when the
     * table is empty.
     */
    public User getUser() {
        List<User> users = userDao.loadAll();
        if (users == null || users.size() == 0) {
            return null;
        }
        return users.get(0);
    }

    public void addUser(User user) {
        userDao.insert(user);
    }

    public void updateUser(User user) {
        userDao.update(user);
    }

    /**
     * Returns things that are not marked deleted, sorted by name; getAllThings below also includes
     * deleted ones.
     */
    public List<Thing> getThings() {
        return thingDao.queryBuilder().where(ThingDao.Properties.Is_deleted.eq(false)).orderAsc(ThingDao.Properties.Name).list();
    }

    public List<Thing> getAllThings() {
        return thingDao.queryBuilder().orderAsc(ThingDao.Properties.Name).list();
    }

    /**
     * unique() returns null when no row matches and throws when more than one does, so thing ids
     * are expected to be unique. The same holds for the other unique lookups in this class.
     */
    public Thing getThing(String thingId) {
        return thingDao.queryBuilder().where(ThingDao.Properties.Thing_id.eq(thingId)).unique();
    }

    /**
     * Matches by APN among non-deleted things only.
     */
    public Thing getThingFromApn(String apn) {
        return thingDao.queryBuilder().where(ThingDao.Properties.Thing_apn.eq(apn), ThingDao.Properties.Is_deleted.eq(false)).unique();
    }

    /**
     * The int is compared directly with the stored authorization value, and deleted things are
     * excluded.
     */
    public List<Thing> getThingsAuth(int is_authorized) {
        return thingDao.queryBuilder().where(ThingDao.Properties.Is_device_authorized.eq(is_authorized), ThingDao.Properties.Is_deleted.eq(false)).list();
    }

    /**
     * Removes the thing's error rows and its weather row before the thing itself, so no rows are
     * left keyed to the removed id.
     */
    public void deleteThing(Thing thing) {
        for (ThingError thingError : thing.getErrors()) {
            thingErrorDao.delete(thingError);
        }
        deleteWeather(thing.getThing_id());

        thingDao.delete(thing);
    }

    /**
     * Returns the rows whose deleted flag is set; the other filtered thing queries skip these
     * rows.
     */
    public List<Thing> getThingsToDelete() {
        return thingDao.queryBuilder().where(ThingDao.Properties.Is_deleted.eq(true)).list();
    }

    /**
     * Returns things not yet added to the cloud, including ones flagged deleted.
     */
    public List<Thing> getThingsToAdd() {
        return thingDao.queryBuilder().where(ThingDao.Properties.Is_added_to_cloud.eq(false)).list();
    }

    public void addThing(Thing thing) {
        thingDao.insert(thing);
    }

    public void updateThing(Thing thing) {
        thingDao.update(thing);
    }


    /**
     * The comparison is strictly newer than lastTimeStamp: with 100, a thing at epoch 100 is
     * excluded and one at 101 is included. Deleted things are skipped.
     */
    public List<Thing> getThingsToUpdate(long lastTimeStamp) {

        return thingDao.queryBuilder().where(ThingDao.Properties.Epoch.gt(lastTimeStamp), ThingDao.Properties.Is_deleted.eq(false)).list();
    }

    /**
     * Returns true when any thing, deleted or not, has an epoch below the given one, or when the
     * table is empty. Example with epoch 100: stored epochs 120 and 150 give false, adding a row
     * at 90 gives true, and no rows at all gives true.
     */
    public boolean isThingsOutdated(long epoch) {
        List<Thing> localthings = thingDao.queryBuilder().where(ThingDao.Properties.Epoch.lt(epoch)).list();
        if (localthings != null && localthings.size() > 0) {
            Log.i(TAG, "Things are outdated");
            return true;
        }

        List<Thing> allthings = thingDao.loadAll();
        if (allthings == null || allthings.size() == 0) {
            Log.i(TAG, "No Things Found");
            return true;

        }

        return false;
    }

    /**
     * Uses the same epoch test as isThingsOutdated but leaves out deleted things and returns the
     * matching rows.
     */
    public List<Thing> getOutdatedThings(long epoch) {
        return thingDao.queryBuilder().where(ThingDao.Properties.Epoch.lt(epoch), ThingDao.Properties.Is_deleted.eq(false)).list();
    }

    public void addThingError(ThingError thingError) {
        thingErrorDao.insert(thingError);
    }

    public void updateThingError(ThingError thingError) {
        thingErrorDao.update(thingError);
    }

    public void deleteThingError(ThingError thingError) {
        thingErrorDao.delete(thingError);
    }

    public List<ThingError> getErrors() {
        return thingErrorDao.loadAll();
    }

    public List<ThingError> getThingErrors(String thingId) {
        return thingErrorDao.queryBuilder().where(ThingErrorDao.Properties.Thing_id.eq(thingId)).list();
    }

    public void clearThingErrors() {
        thingErrorDao.deleteAll();
    }

    public ThingError getThingError(long tx_id) {
        return thingErrorDao.queryBuilder().where(ThingErrorDao.Properties.Tx_id.eq(tx_id)).unique();
    }

    /**
     * Applies the isThingsOutdated rule to the error table: any error older than epoch, or no
     * errors at all, gives true.
     */
    public boolean isThingErrorsOutdated(long epoch) {
        List<ThingError> localThingErrors = thingErrorDao.queryBuilder().where(ThingErrorDao.Properties.Epoch.lt(epoch)).list();
        if (localThingErrors != null && localThingErrors.size() > 0) {
            Log.i(TAG, "Things are outdated");
            return true;
        }

        List<ThingError> allThingErrors = thingErrorDao.loadAll();
        if (allThingErrors == null || allThingErrors.size() == 0) {
            Log.i(TAG, "No Things Found");
            return true;
        }

        return false;
    }

    /**
     * Stores the whole map as one JSON string under LOCAL_IP_KEY, replacing any earlier map;
     * restoreLocalIPDetails reads it back.
     */
    public void saveLocalIPDetails(HashMap<String, String> ip) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        String ipdata = new Gson().toJson(ip);
        edit.putString(LOCAL_IP_KEY, ipdata);
        edit.apply();
    }

    /**
     * Uses commit, which writes synchronously, unlike the apply calls elsewhere. A null argument
     * fails when it is unboxed to int.
     */
    public void savePolicyDetails(Integer policyversion) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(POLICY_KEY, policyversion);
        edit.commit();
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public Integer getPolicyVersion() {
        Integer version = sharedPreferences.getInt(POLICY_KEY, 0);
        return version;
    }


    /**
     * Returns null when nothing was saved. The anonymous TypeToken subclass keeps the generic
     * type, so Gson builds a HashMap<String, String>.
     */
    public HashMap<String, String> restoreLocalIPDetails() {
        String ips = sharedPreferences.getString(LOCAL_IP_KEY, null);
        if (ips == null) return null;

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> ip = new Gson().fromJson(ips, type);

        return ip;

    }

    public void saveIsFirstTime(boolean is_first_time) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(IS_FIRST_TIME, is_first_time);
        edit.apply();
    }

    /**
     * Defaults to true when the flag has never been saved, which includes right after a
     * preferences clear.
     */
    public boolean isFirstTime() {
        return sharedPreferences.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * Reads the current count, 0 if unset, and stores one more; for example, 2 becomes 3.
     */
    public void saveRemoteReviewLogicCount() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(IN_APP_REVIEW_SHOWN_COUNT, getRemoteReviewLogicCount() + 1);
        edit.apply();
    }

    public void makeRemoteReviewLogicCountEmpty() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(IN_APP_REVIEW_SHOWN_COUNT, 0);
        edit.apply();
    }

    public int getRemoteReviewLogicCount() {
        return sharedPreferences.getInt(IN_APP_REVIEW_SHOWN_COUNT, 0);
    }

    /**
     * Token and ARN values go to the notification preferences file, so clearAll does not remove
     * them; only the remove methods below do.
     */
    public void saveFirebaseToken(String token) {
        SharedPreferences.Editor edit = notifSharedPreferences.edit();
        edit.putString(FCM_TOKEN, token);
        edit.apply();
    }

    public String getFcmToken() {
        return notifSharedPreferences.getString(FCM_TOKEN, null);
    }

    public void removeOldFcmToken() {
        notifSharedPreferences.edit().remove(FCM_TOKEN).apply();
    }

    public void saveEndPointArn(String arn) {
        SharedPreferences.Editor edit = notifSharedPreferences.edit();
        edit.putString(END_POINT_ARN, arn);
        edit.apply();
    }

    public String getEndPointArn() {
        return notifSharedPreferences.getString(END_POINT_ARN, null);
    }

    public void removeOldEndPointArn() {
        notifSharedPreferences.edit().remove(END_POINT_ARN).apply();
    }

    public void saveSubscriptionArn(String arn) {
        SharedPreferences.Editor edit = notifSharedPreferences.edit();
        edit.putString(TOPIC_SUBSCRIPTION_ARN, arn);
        edit.apply();
    }

    public String getSubscriptionArn() {
        return notifSharedPreferences.getString(TOPIC_SUBSCRIPTION_ARN, null);
    }

    public void removeSubscriptionArn() {
        notifSharedPreferences.edit().remove(TOPIC_SUBSCRIPTION_ARN).apply();
    }

    public Weather getWeather(String thing_id) {
        return weatherDao.queryBuilder().where(WeatherDao.Properties.Thing_id.eq(thing_id)).unique();
    }

    public void updateWeather(Weather weather) {
        weatherDao.update(weather);
    }

    public void addWeather(Weather weather) {
        weatherDao.insert(weather);
    }

    /**
     * Deletes nothing when the thing has no weather row.
     */
    public void deleteWeather(String thing_id) {
        Weather weather = getWeather(thing_id);
        if (weather != null) weatherDao.delete(weather);
    }

    public void addNotification(Notification notification) {
        notificationDao.insert(notification);
    }

    public void updateNotification(Notification notification) {
        notificationDao.update(notification);
    }

    public void updatePolicy(Policy policy) {
        policyDao.update(policy);
    }

    public void addPolicy(Policy policy) {
        policyDao.insert(policy);
    }

    /**
     * Looks the row up by Id and deletes it if found; an id with no row is ignored.
     */
    public void deleteNotification(long id) {
        Notification notification = getNotification(id);
        if (notification != null)
            notificationDao.delete(notification);

    }

    /**
     * Looks the row up by Db_id, unlike deleteNotification, which matches on Id.
     */
    public void deletePolicy(long id) {
        Policy policy = getPolicy(id);
        if (policy != null)
            policyDao.delete(policy);

    }

    public void deleteAllNoti() {
        notificationDao.deleteAll();
    }

    public void deleteAllPolicy() {
        policyDao.deleteAll();
    }

    /**
     * Deletes rows by primary key inside one transaction.
     */
    public void deleteNoti(List<Long> ids) {
        notificationDao.deleteByKeyInTx(ids);
    }

    public void deletePoli(List<Long> ids) {
        policyDao.deleteByKeyInTx(ids);
    }

    public Notification getNotification(long id) {
        return notificationDao.queryBuilder().where(NotificationDao.Properties.Id.eq(id)).unique();
    }

    public Policy getPolicy(long id) {
        return policyDao.queryBuilder().where(PolicyDao.Properties.Db_id.eq(id)).unique();
    }

    /**
     * Loads every policy sorted by Db_id descending and returns the first, which is the one with
     * the highest Db_id, or null when there are none.
     */
    public Policy getLatestPolicy() {
        List<Policy> policies = policyDao.queryBuilder().orderDesc(PolicyDao.Properties.Db_id).list();
        if (!policies.isEmpty()) {
            return policies.get(0);
        }
        return null;
    }

    /**
     * The raw SQL condition selects the row whose Db_id equals the table's maximum. With an empty
     * table MAX gives NULL, nothing matches, and null is returned. The column and table names are
     * written literally in the string, so they must match the generated schema.
     */
    public Notification getLatestNotification() {
        List<Notification> notilist = notificationDao.queryBuilder().where(new WhereCondition.StringCondition("Db_id=" +
                "(SELECT MAX(Db_id) FROM Notification)")).build().list();
        if (!notilist.isEmpty()) {
            return notilist.get(0);
        }
        return null;
    }

    /**
     * Sorted by Receiveddate, highest value first.
     */
    public List<Notification> getAllNotification() {
        return notificationDao.queryBuilder().orderDesc(NotificationDao.Properties.Receiveddate).list();
    }

    /**
     * Pending rows are those whose Flag equals the string "0".
     */
    public List<Notification> getPendingNotifications() {
        return notificationDao.queryBuilder().where(NotificationDao.Properties.Flag.eq("0")).list();
    }

    /**
     * Sorts by Db_id ascending, the reverse of the order used in getLatestPolicy.
     */
    public List<Policy> getAllPolicy() {
        return policyDao.queryBuilder().orderAsc(PolicyDao.Properties.Db_id).list();
    }

    public void saveCognitoId(String cognitoId) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(COGNITO_ID, cognitoId);
        edit.apply();
    }

    /**
     * Returns an empty string, not null, when no id has been saved.
     */
    public String getCognitoId() {
        return sharedPreferences.getString(COGNITO_ID, "");
    }

    /**
     * Returns null until init has been called.
     */
    public static StorageHandler getInstance() {
        return instance;
    }

}
