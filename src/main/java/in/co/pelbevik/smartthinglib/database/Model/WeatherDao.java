/*
 * Maps Weather to the two-column WEATHER table for greenDAO's AbstractDao: bindValues writes
 * indexes 1 and 2, readEntity reads offsets 0 and 1, and the key methods follow the row id. Both
 * columns are nullable, so a Weather with neither field set still inserts and gets only an
 * assigned _id.
 */
package in.co.pelbevik.smartthinglib.database.Model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEATHER", in the form greenDAO generates.
 */
public class WeatherDao extends AbstractDao<Weather, Long> {

    public static final String TABLENAME = "WEATHER";

    /**
     * Properties of entity Weather.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, so bindValues uses index 2 and readEntity uses offset + 1 for it.
         */
        public final static Property Thing_id = new Property(1, String.class, "thing_id", false, "THING_ID");
    }

    public WeatherDao(DaoConfig config) {
        super(config);
    }

    public WeatherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no NOT NULL column here, because Weather has no primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"WEATHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"THING_ID\" TEXT );"); // 1: thing_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEATHER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Weather entity) {
        // Both fields may be skipped below, so clearing stops a reused statement from carrying the
        // last entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, which lets SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }

        String thing_id = entity.getThing_id();
        if (thing_id != null) {
            stmt.bindString(2, thing_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Weather entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Weather readEntity(Cursor cursor, int offset) {
        Weather entity = new Weather();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Weather entity, int offset) {
        // The isNull checks keep a NULL _id or THING_ID as null instead of a number or string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThing_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Weather entity, long rowId) {
        // Puts the assigned row id into the entity so that hasKey and getKey see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Weather entity) {
        if(entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Weather entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
