/*
 * Ties six greenDAO entity DAOs to one database at schema version 2: it registers their configs,
 * creates or drops all six tables and hands out DaoSession objects built from those configs.
 * OpenHelper creates the tables when a database is first made, while DevOpenHelper handles a
 * version change by dropping and recreating every table, which loses all stored rows.
 * newDevSession chains the steps in order: open a writable database, build the master on it, start
 * a session.
 */
package in.co.pelbevik.smartthinglib.database.Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both open helper constructors, so raising it makes existing databases go through
     * onUpgrade, which with DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left alone instead of causing an
        // error.
        NotificationDao.createTable(db, ifNotExists);
        PolicyDao.createTable(db, ifNotExists);
        ThingDao.createTable(db, ifNotExists);
        ThingErrorDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        WeatherDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        NotificationDao.dropTable(db, ifExists);
        PolicyDao.dropTable(db, ifExists);
        ThingDao.dropTable(db, ifExists);
        ThingErrorDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        WeatherDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only for a freshly created database that
            // has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true lets the upgrade continue past a missing table, and the
            // drop must come first because onCreate creates tables without the existence check.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registration adds a config to daoConfigMap; DaoSession looks each one up by DAO class,
     * so a DAO left out here makes the session constructor fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(PolicyDao.class);
        registerDaoClass(ThingDao.class);
        registerDaoClass(ThingErrorDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(WeatherDao.class);
    }

    /**
     * Session scope caches loaded entities by key, so loading the same row twice in one session
     * returns the same instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster master = new DaoMaster(db);
        return master.newSession();
    }
}
