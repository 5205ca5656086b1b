/*
 * Maps Policy objects to the POLICY table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity's fields into a statement by column order, and readEntity
 * reads a cursor row back. The key is the _id column, filled by SQLite on insert and copied into
 * the entity by updateKeyAfterInsert. Properties, the CREATE statement, bindValues and readEntity
 * must keep the same column order.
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
 * DAO for table "POLICY", in the form greenDAO generates.
 */
public class PolicyDao extends AbstractDao<Policy, Long> {

    public static final String TABLENAME = "POLICY";

    /**
     * Properties of entity Policy.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Db_id = new Property(1, Long.class, "db_id", false, "DB_ID");
        public final static Property Flag = new Property(2, String.class, "flag", false, "FLAG");
    }

    public PolicyDao(DaoConfig config) {
        super(config);
    }

    public PolicyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POLICY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DB_ID\" INTEGER ," + // 1: db_id
                "\"FLAG\" TEXT );"); // 2: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLICY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Policy entity) {
        // Clears earlier values so that a null field binds as SQL NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so each column's index is its Property ordinal plus one.
            stmt.bindLong(1, id);
        }

        Long db_id = entity.getDb_id();
        if (db_id != null) {
            stmt.bindLong(2, db_id);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(3, flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Policy entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Policy readEntity(Cursor cursor, int offset) {
        Policy entity = new Policy();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Policy entity, int offset) {
        // Reads columns offset, offset+1 and offset+2 as id, db_id and flag; a NULL column gives a
        // null field, never zero.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDb_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFlag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Policy entity, long rowId) {
        // After an insert, SQLite's row ID becomes the entity's ID, so hasKey turns true and later
        // updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Policy entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Policy entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
