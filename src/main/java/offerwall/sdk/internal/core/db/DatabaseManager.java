/*
 * Owns the SDK's SQLite file through one SQLiteOpenHelper and hands every caller the same writable
 * database. init must run before getInstance, which otherwise returns null. Each openDatabase
 * needs a matching closeDatabase, as the DAOs do in finally blocks, because the connection closes
 * only when the count falls back to zero.
 */
package offerwall.sdk.internal.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offer wall's one database. Opens are counted: nested opens share one database, and the
 * last close closes it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final Context context;
    private final SQLiteOpenHelper helper;
    private int openCount;
    private SQLiteDatabase database;

    private DatabaseManager(Context context) {
        this.context = context;
        // onCreate runs only when the file is first made, and onUpgrade is empty, so a schema
        // change here does not reach existing installs while the version stays 1.
        helper = new SQLiteOpenHelper(context, "youmi_offers_wall.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE youmi_task_record_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, aid TEXT, event INTEGER, eventTime TEXT)");
                db.execSQL("CREATE TABLE youmi_installed_packages (userId TEXT PRIMARY KEY, packages TEXT)");
                db.execSQL("CREATE TABLE youmi_install_task_info (userId TEXT, packageName TEXT, reportId TEXT, taskId INTEGER, adId INTEGER, stepId INTEGER, step INTEGER)");
                db.execSQL("CREATE TABLE youmi_app_run_time (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, taskId INTEGER, stepId INTEGER, requiredTime INTEGER, startTime INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Keyed on the application context: a repeat init with the same app keeps the instance and
        // its open count, while a different context replaces both.
        if (instance == null || instance.context != app) {
            instance = new DatabaseManager(app);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Example with three nested opens: the first opens the database and the next two reuse it;
        // the third close then closes it.
        if (++openCount == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            database.close();
        }
    }
}
