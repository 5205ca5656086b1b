/*
 * Maps Thing to the THING table for greenDAO's AbstractDao, which calls these overrides when it
 * inserts, updates, loads or deletes. createTable and dropTable manage the schema, bindValues
 * copies a Thing into a prepared statement, and readEntity rebuilds one from a cursor row.
 * updateKeyAfterInsert, getKey and hasKey let the base class track which Thing owns which row. All
 * of these share one column order: Properties ordinals and cursor offsets run 0 to 22 and
 * statement indexes run 1 to 23, so adding or moving a column means changing Properties, the
 * CREATE TABLE text, bindValues and readEntity together.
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
 * DAO for table "THING", in the form greenDAO generates.
 */
public class ThingDao extends AbstractDao<Thing, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell it out instead of using
     * this constant.
     */
    public static final String TABLENAME = "THING";

    /**
     * Properties of entity Thing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which equals the cursor offset readEntity uses and is
         * one less than the bind index in bindValues; true marks the primary key, and the last
         * argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Thing_id = new Property(1, String.class, "thing_id", false, "THING_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Primitive Java types here, as for the flags, the int and the coordinates below, go with
         * NOT NULL columns in createTable; the String and Long ones stay nullable.
         */
        public final static Property Epoch = new Property(3, long.class, "epoch", false, "EPOCH");
        public final static Property Expiry_date = new Property(4, String.class, "expiry_date", false, "EXPIRY_DATE");
        public final static Property Feature_data = new Property(5, String.class, "feature_data", false, "FEATURE_DATA");
        public final static Property Is_added_to_cloud = new Property(6, boolean.class, "is_added_to_cloud", false, "IS_ADDED_TO_CLOUD");
        public final static Property Is_deleted = new Property(7, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_device_authorized = new Property(8, int.class, "is_device_authorized", false, "IS_DEVICE_AUTHORIZED");
        public final static Property Latitude = new Property(9, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, double.class, "longitude", false, "LONGITUDE");
        public final static Property Manufacturer = new Property(11, String.class, "manufacturer", false, "MANUFACTURER");
        public final static Property Model_desc = new Property(12, String.class, "model_desc", false, "MODEL_DESC");
        public final static Property Model_name = new Property(13, String.class, "model_name", false, "MODEL_NAME");
        public final static Property Model_no = new Property(14, String.class, "model_no", false, "MODEL_NO");
        public final static Property Model_version = new Property(15, String.class, "model_version", false, "MODEL_VERSION");
        public final static Property Softap_password = new Property(16, String.class, "softap_password", false, "SOFTAP_PASSWORD");
        public final static Property Status = new Property(17, String.class, "status", false, "STATUS");
        public final static Property Status_data = new Property(18, String.class, "status_data", false, "STATUS_DATA");
        public final static Property Thing_apn = new Property(19, String.class, "thing_apn", false, "THING_APN");
        public final static Property Thing_secret_key = new Property(20, String.class, "thing_secret_key", false, "THING_SECRET_KEY");
        public final static Property Thing_type = new Property(21, String.class, "thing_type", false, "THING_TYPE");
        public final static Property Wifi_ssid = new Property(22, String.class, "wifi_ssid", false, "WIFI_SSID");
    }

    public ThingDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also takes the DaoSession that owns the DAO; the other passes only the config.
     */
    public ThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a new key, never reused, whenever _id is
        // inserted as NULL; the trailing comments give each column's ordinal in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"THING_ID\" TEXT ," + // 1: thing_id
                "\"NAME\" TEXT ," + // 2: name
                "\"EPOCH\" INTEGER NOT NULL ," + // 3: epoch
                "\"EXPIRY_DATE\" TEXT ," + // 4: expiry_date
                "\"FEATURE_DATA\" TEXT ," + // 5: feature_data
                "\"IS_ADDED_TO_CLOUD\" INTEGER NOT NULL ," + // 6: is_added_to_cloud
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 7: is_deleted
                "\"IS_DEVICE_AUTHORIZED\" INTEGER NOT NULL ," + // 8: is_device_authorized
                "\"LATITUDE\" REAL NOT NULL ," + // 9: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 10: longitude
                "\"MANUFACTURER\" TEXT ," + // 11: manufacturer
                "\"MODEL_DESC\" TEXT ," + // 12: model_desc
                "\"MODEL_NAME\" TEXT ," + // 13: model_name
                "\"MODEL_NO\" TEXT ," + // 14: model_no
                "\"MODEL_VERSION\" TEXT ," + // 15: model_version
                "\"SOFTAP_PASSWORD\" TEXT ," + // 16: softap_password
                "\"STATUS\" TEXT ," + // 17: status
                "\"STATUS_DATA\" TEXT ," + // 18: status_data
                "\"THING_APN\" TEXT ," + // 19: thing_apn
                "\"THING_SECRET_KEY\" TEXT ," + // 20: thing_secret_key
                "\"THING_TYPE\" TEXT ," + // 21: thing_type
                "\"WIFI_SSID\" TEXT );"); // 22: wifi_ssid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is a no-op; either way, every stored Thing is lost
        // when the drop succeeds.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Thing entity) {
        // The statement can be reused from one entity to the next, and the null checks below skip
        // binding, so clearing first makes every skipped index NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which inserts NULL into _id and lets SQLite choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String thing_id = entity.getThing_id();
        if (thing_id != null) {
            stmt.bindString(2, thing_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // Primitive fields are bound without a null check; index 4 holds ordinal 3.
        stmt.bindLong(4, entity.getEpoch());

        String expiry_date = entity.getExpiry_date();
        if (expiry_date != null) {
            stmt.bindString(5, expiry_date);
        }

        String feature_data = entity.getFeature_data();
        if (feature_data != null) {
            stmt.bindString(6, feature_data);
        }
        // true becomes 1 and false becomes 0; readEntity reverses this.
        stmt.bindLong(7, entity.getIs_added_to_cloud() ? 1L: 0L);
        stmt.bindLong(8, entity.getIs_deleted() ? 1L: 0L);
        // The int widens to long for bindLong, and any value is kept, not only 0 or 1.
        stmt.bindLong(9, entity.getIs_device_authorized());
        stmt.bindDouble(10, entity.getLatitude());
        stmt.bindDouble(11, entity.getLongitude());

        String manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindString(12, manufacturer);
        }

        String model_desc = entity.getModel_desc();
        if (model_desc != null) {
            stmt.bindString(13, model_desc);
        }

        String model_name = entity.getModel_name();
        if (model_name != null) {
            stmt.bindString(14, model_name);
        }

        String model_no = entity.getModel_no();
        if (model_no != null) {
            stmt.bindString(15, model_no);
        }

        String model_version = entity.getModel_version();
        if (model_version != null) {
            stmt.bindString(16, model_version);
        }

        String softap_password = entity.getSoftap_password();
        if (softap_password != null) {
            stmt.bindString(17, softap_password);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(18, status);
        }

        String status_data = entity.getStatus_data();
        if (status_data != null) {
            stmt.bindString(19, status_data);
        }

        String thing_apn = entity.getThing_apn();
        if (thing_apn != null) {
            stmt.bindString(20, thing_apn);
        }

        String thing_secret_key = entity.getThing_secret_key();
        if (thing_secret_key != null) {
            stmt.bindString(21, thing_secret_key);
        }

        String thing_type = entity.getThing_type();
        if (thing_type != null) {
            stmt.bindString(22, thing_type);
        }

        String wifi_ssid = entity.getWifi_ssid();
        if (wifi_ssid != null) {
            // Index 23 is the last placeholder, matching ordinal 22 and the final column in
            // createTable.
            stmt.bindString(23, wifi_ssid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Thing entity) {
        // Wraps the plain Android statement so that both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; the key sits at offset +
        // 0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Thing readEntity(Cursor cursor, int offset) {
        // Builds an empty Thing and lets the three-argument readEntity fill it, so both paths read
        // columns the same way.
        Thing entity = new Thing();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Thing entity, int offset) {
        // Nullable columns check isNull first so that a NULL comes back as null, not as a number
        // or text; the offsets must follow the ordinals in Properties.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThing_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // NOT NULL columns are read directly, without a null check.
        entity.setEpoch(cursor.getLong(offset + 3));
        entity.setExpiry_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFeature_data(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads back as true; for example, 1 gives true and 0 gives
        // false.
        entity.setIs_added_to_cloud(cursor.getShort(offset + 6) != 0);
        entity.setIs_deleted(cursor.getShort(offset + 7) != 0);
        entity.setIs_device_authorized(cursor.getInt(offset + 8));
        entity.setLatitude(cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.getDouble(offset + 10));
        entity.setManufacturer(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModel_desc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModel_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setModel_no(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setModel_version(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSoftap_password(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStatus_data(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setThing_apn(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setThing_secret_key(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setThing_type(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // offset + 22 is the last column, so the cursor must hold all 23 columns from offset
        // onward.
        entity.setWifi_ssid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    @Override
    protected final Long updateKeyAfterInsert(Thing entity, long rowId) {
        // Writes the row id that SQLite assigned back into the Thing, so later updates and deletes
        // through this DAO find the row; the same id is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Thing entity) {
        // Null-safe: a null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Thing entity) {
        // Unlike getKey, this expects a non-null entity; a Thing whose id is still null counts as
        // not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing THING rows in place.
        return true;
    }

}
