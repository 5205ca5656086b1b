/*
 * Maps ThingError to the THING_ERROR table for greenDAO's AbstractDao: createTable and dropTable
 * handle the schema, bindValues and readEntity convert between entity and row, and the key methods
 * track the row id. Properties ordinals and cursor offsets run 0 to 6 and statement indexes run 1
 * to 7, so all four places must change together when a column does.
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
 * DAO for table "THING_ERROR", in the form greenDAO generates.
 */
public class ThingErrorDao extends AbstractDao<ThingError, Long> {

    public static final String TABLENAME = "THING_ERROR";

    /**
     * Properties of entity ThingError.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id; the true flag marks it as the key greenDAO uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * tx_id is a primitive long, so its column below is INTEGER NOT NULL.
         */
        public final static Property Tx_id = new Property(1, long.class, "tx_id", false, "TX_ID");
        public final static Property Thing_id = new Property(2, String.class, "thing_id", false, "THING_ID");
        public final static Property Epoch = new Property(3, long.class, "epoch", false, "EPOCH");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Manufacturer_code = new Property(6, String.class, "manufacturer_code", false, "MANUFACTURER_CODE");
    }

    public ThingErrorDao(DaoConfig config) {
        super(config);
    }

    public ThingErrorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, an existing table
        // makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no index or foreign key on THING_ID; only _id is constrained.
        db.execSQL("CREATE TABLE " + constraint + "\"THING_ERROR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TX_ID\" INTEGER NOT NULL ," + // 1: tx_id
                "\"THING_ID\" TEXT ," + // 2: thing_id
                "\"EPOCH\" INTEGER NOT NULL ," + // 3: epoch
                "\"CODE\" TEXT ," + // 4: code
                "\"DESCRIPTION\" TEXT ," + // 5: description
                "\"MANUFACTURER_CODE\" TEXT );"); // 6: manufacturer_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THING_ERROR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThingError entity) {
        // Cleared first so that a null field, which is skipped below, binds NULL instead of the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // tx_id is always bound, at index 2 for ordinal 1; 0 is written when it was never set.
        stmt.bindLong(2, entity.getTx_id());

        String thing_id = entity.getThing_id();
        if (thing_id != null) {
            stmt.bindString(3, thing_id);
        }
        stmt.bindLong(4, entity.getEpoch());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String manufacturer_code = entity.getManufacturer_code();
        if (manufacturer_code != null) {
            stmt.bindString(7, manufacturer_code);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThingError entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset gives a null key; otherwise the stored row id is returned.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThingError readEntity(Cursor cursor, int offset) {
        ThingError entity = new ThingError();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThingError entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check because the column is NOT NULL.
        entity.setTx_id(cursor.getLong(offset + 1));
        entity.setThing_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEpoch(cursor.getLong(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setManufacturer_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThingError entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity so later updates and deletes hit
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThingError entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThingError entity) {
        // Expects a non-null entity; getKey is the null-safe variant.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
