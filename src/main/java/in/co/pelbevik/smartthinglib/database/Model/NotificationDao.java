/*
 * Maps Notification objects to the sixteen-column NOTIFICATION table for greenDAO. createTable and
 * dropTable manage the schema, bindValues copies an entity's fields into an insert or update
 * statement, and readEntity fills an entity from a cursor row. The _id column is the key: SQLite
 * assigns it on insert and updateKeyAfterInsert copies it back into the entity. Properties, the
 * CREATE statement, bindValues and readEntity share one column order, so adding or moving a column
 * means changing all four.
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
 * DAO for table "NOTIFICATION", in the form greenDAO generates.
 */
public class NotificationDao extends AbstractDao<Notification, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; its column name _id breaks the upper-case
         * pattern the other columns follow.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Db_id = new Property(1, Long.class, "db_id", false, "DB_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
        public final static Property Flag = new Property(4, String.class, "flag", false, "FLAG");
        /**
         * Stored as a Long in an INTEGER column, as receiveddate at ordinal 12 is.
         */
        public final static Property Expirydate = new Property(5, Long.class, "expirydate", false, "EXPIRYDATE");
        public final static Property Shorttext = new Property(6, String.class, "shorttext", false, "SHORTTEXT");
        public final static Property Longtext = new Property(7, String.class, "longtext", false, "LONGTEXT");
        public final static Property Imgurl = new Property(8, String.class, "imgurl", false, "IMGURL");
        public final static Property Action = new Property(9, String.class, "action", false, "ACTION");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
        public final static Property Useracceptance = new Property(11, String.class, "useracceptance", false, "USERACCEPTANCE");
        public final static Property Receiveddate = new Property(12, Long.class, "receiveddate", false, "RECEIVEDDATE");
        public final static Property Readstatus = new Property(13, String.class, "readstatus", false, "READSTATUS");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
        public final static Property Category = new Property(15, String.class, "category", false, "CATEGORY");
    }

    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so calling this on a database
        // that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DB_ID\" INTEGER ," + // 1: db_id
                "\"TITLE\" TEXT ," + // 2: title
                "\"INFO\" TEXT ," + // 3: info
                "\"FLAG\" TEXT ," + // 4: flag
                "\"EXPIRYDATE\" INTEGER ," + // 5: expirydate
                "\"SHORTTEXT\" TEXT ," + // 6: shorttext
                "\"LONGTEXT\" TEXT ," + // 7: longtext
                "\"IMGURL\" TEXT ," + // 8: imgurl
                "\"ACTION\" TEXT ," + // 9: action
                "\"URL\" TEXT ," + // 10: url
                "\"USERACCEPTANCE\" TEXT ," + // 11: useracceptance
                "\"RECEIVEDDATE\" INTEGER ," + // 12: receiveddate
                "\"READSTATUS\" TEXT ," + // 13: readstatus
                "\"TYPE\" TEXT ," + // 14: type
                "\"CATEGORY\" TEXT );"); // 15: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this can run on a database without the table; with false a missing
        // table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // Statements are reused, so clearing first makes any null field bind as SQL NULL instead
        // of keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, that is NULL, which lets SQLite assign the next key on
        // insert.
        if (id != null) {
            // Bind slots count from 1, so each slot is the Property ordinal plus one: id, at
            // ordinal 0, goes in slot 1.
            stmt.bindLong(1, id);
        }

        Long db_id = entity.getDb_id();
        if (db_id != null) {
            stmt.bindLong(2, db_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(5, flag);
        }

        Long expirydate = entity.getExpirydate();
        if (expirydate != null) {
            stmt.bindLong(6, expirydate);
        }

        String shorttext = entity.getShorttext();
        if (shorttext != null) {
            stmt.bindString(7, shorttext);
        }

        String longtext = entity.getLongtext();
        if (longtext != null) {
            stmt.bindString(8, longtext);
        }

        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(9, imgurl);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(10, action);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }

        String useracceptance = entity.getUseracceptance();
        if (useracceptance != null) {
            stmt.bindString(12, useracceptance);
        }

        Long receiveddate = entity.getReceiveddate();
        if (receiveddate != null) {
            stmt.bindLong(13, receiveddate);
        }

        String readstatus = entity.getReadstatus();
        if (readstatus != null) {
            stmt.bindString(14, readstatus);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }

        String category = entity.getCategory();
        if (category != null) {
            // Slot 16 is the last one and must match the sixteenth column of the CREATE statement.
            stmt.bindString(16, category);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        // Wraps the platform statement so that both bindValues overloads share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's span, counted from offset; a NULL key gives
        // null, never zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Builds an empty Notification and fills it through the three-argument readEntity, so both
        // read paths handle columns the same way.
        Notification entity = new Notification();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Each column sits at offset plus its ordinal; for a cursor whose entity columns start at
        // offset 3, category is read from column 18.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDb_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // isNull is checked first so that a NULL column becomes a null field rather than whatever
        // getLong returns for it.
        entity.setExpirydate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setShorttext(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLongtext(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAction(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUseracceptance(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReceiveddate(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setReadstatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCategory(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notification entity, long rowId) {
        // The row ID SQLite returns for an INTEGER PRIMARY KEY column is the _id value, so it
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notification entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // True once the entity has an id, as it does after an insert or after a read from the
        // table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so entities of this table may be updated as well as inserted.
        return true;
    }

}
