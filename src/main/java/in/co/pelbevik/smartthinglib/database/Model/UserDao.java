/*
 * Maps User to the USER table for greenDAO's AbstractDao: createTable and dropTable handle the
 * schema, bindValues writes the five fields into statement indexes 1 to 5, and readEntity reads
 * them back from cursor offsets 0 to 4. Only updated_at is NOT NULL, and every other column may
 * hold NULL; a null id is how the base class tells a new User from a stored one.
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
 * DAO for table "USER", in the form greenDAO generates.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Sub_uuid = new Property(2, String.class, "sub_uuid", false, "SUB_UUID");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        /**
         * Updated_at is the only primitive field, which is why only its column is NOT NULL.
         */
        public final static Property Updated_at = new Property(4, long.class, "updated_at", false, "UPDATED_AT");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With _id as INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves _id NULL gets a new
        // key that SQLite does not reuse.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT ," + // 1: username
                "\"SUB_UUID\" TEXT ," + // 2: sub_uuid
                "\"EMAIL\" TEXT ," + // 3: email
                "\"UPDATED_AT\" INTEGER NOT NULL );"); // 4: updated_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored User; ifExists true avoids an error when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters because null strings below skip their bind; without it, a reused
        // statement would keep the previous user's value in those places.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String sub_uuid = entity.getSub_uuid();
        if (sub_uuid != null) {
            stmt.bindString(3, sub_uuid);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
        // Always bound, with no null check, at index 5 for ordinal 4.
        stmt.bindLong(5, entity.getUpdated_at());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each nullable column is tested with isNull so that NULL becomes null; updated_at is read
        // directly, since its column cannot be NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSub_uuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdated_at(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Stores the SQLite row id in the User right after insert, which makes hasKey true from
        // then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Expects a non-null entity; returns true once an id has been set or read.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
