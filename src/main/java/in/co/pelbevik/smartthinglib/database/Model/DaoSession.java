/*
 * Holds one DAO per entity type for a single session, each built on its own copy of the master's
 * config so identity caches are not shared between sessions. The constructor clones and scopes
 * each config, builds the DAO on it and registers the DAO under its entity class. clear empties
 * all six caches.
 */
package in.co.pelbevik.smartthinglib.database.Model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig notificationDaoConfig;
    private final DaoConfig policyDaoConfig;
    private final DaoConfig thingDaoConfig;
    private final DaoConfig thingErrorDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig weatherDaoConfig;

    private final NotificationDao notificationDao;
    private final PolicyDao policyDao;
    private final ThingDao thingDao;
    private final ThingErrorDao thingErrorDao;
    private final UserDao userDao;
    private final WeatherDao weatherDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope attaches the scope to this session's copy and leaves
        // the master's map untouched; a DAO class missing from the map returns null and fails
        // here.
        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        policyDaoConfig = daoConfigMap.get(PolicyDao.class).clone();
        policyDaoConfig.initIdentityScope(type);

        thingDaoConfig = daoConfigMap.get(ThingDao.class).clone();
        thingDaoConfig.initIdentityScope(type);

        thingErrorDaoConfig = daoConfigMap.get(ThingErrorDao.class).clone();
        thingErrorDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        weatherDaoConfig = daoConfigMap.get(WeatherDao.class).clone();
        weatherDaoConfig.initIdentityScope(type);

        notificationDao = new NotificationDao(notificationDaoConfig, this);
        policyDao = new PolicyDao(policyDaoConfig, this);
        thingDao = new ThingDao(thingDaoConfig, this);
        thingErrorDao = new ThingErrorDao(thingErrorDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        weatherDao = new WeatherDao(weatherDaoConfig, this);

        // Maps each entity class to its DAO so the generic insert, load and delete calls of
        // AbstractDaoSession can find the right one.
        registerDao(Notification.class, notificationDao);
        registerDao(Policy.class, policyDao);
        registerDao(Thing.class, thingDao);
        registerDao(ThingError.class, thingErrorDao);
        registerDao(User.class, userDao);
        registerDao(Weather.class, weatherDao);
    }
    
    /**
     * After this, loads read fresh rows from the database instead of returning cached instances;
     * objects callers already hold are not changed.
     */
    public void clear() {
        notificationDaoConfig.clearIdentityScope();
        policyDaoConfig.clearIdentityScope();
        thingDaoConfig.clearIdentityScope();
        thingErrorDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        weatherDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, the same instance for the life
     * of the session.
     */
    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public PolicyDao getPolicyDao() {
        return policyDao;
    }

    public ThingDao getThingDao() {
        return thingDao;
    }

    public ThingErrorDao getThingErrorDao() {
        return thingErrorDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public WeatherDao getWeatherDao() {
        return weatherDao;
    }

}
