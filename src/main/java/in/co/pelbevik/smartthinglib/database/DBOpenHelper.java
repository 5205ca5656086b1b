/*
 * Opens the named greenDAO database and adds logging around version changes. Both overrides call
 * the superclass first, so any upgrade or downgrade handling there runs before the log lines.
 */
package in.co.pelbevik.smartthinglib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import in.co.pelbevik.smartthinglib.database.Model.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // The block only writes log lines and changes no schema itself. For example, old 3 and new
        // 5 logs a difference of 2.
        if ((newVersion - oldVersion) > 0) {
            Log.i("DBOpenHelper", "If  Block will be executed ::" + (newVersion - oldVersion));
            Log.i("DBOpenHelper", "OLD Version :: " + oldVersion + " NEW VERSION :: " + newVersion);
            Log.i("DBOpenHelper", "Expiry Date column added in Noti & Policy table");
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the base class's downgrade handling before anything is logged.
        super.onDowngrade(db, oldVersion, newVersion);

        // True when the database moves to a lower version, for example old 5 and new 3.
        if ((oldVersion - newVersion) > 0) {
            Log.i("DBOpenHelper", "OLD Version :: " + oldVersion + " NEW VERSION :: " + newVersion);
        }

    }
}
