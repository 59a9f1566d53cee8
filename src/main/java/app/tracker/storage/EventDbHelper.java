/*
 * Opens the local SQLite file that queues tracked events and creates its single event table. On a
 * version upgrade it drops the table and rebuilds it with the same schema, so stored rows are
 * lost.
 */
package app.tracker.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.tracker.EngineManager;

public final class EventDbHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本
     */
    private static final int DB_VERSION = 1;
    /**
     * 事件数据库文件名
     */
    private static final String DB_NAME = "se_track_event";

    public EventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // _id is the table's first column, which EventDbManager reads by position 0; IF NOT
            // EXISTS keeps a rerun harmless.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS event("
                            + "_id integer primary key autoincrement , eventData test ,ts integer ,state integer " +
                            ",tms integer,importanceLevel integer," +
                            "trackEventName test )"
            );
        } else {
            EngineManager.getInstance().getLogger().warn(TAG, "event table create failed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // There is no migration: the old table and all its rows go before the table is
            // recreated exactly as in onCreate.
            db.execSQL("drop table if exists event");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS event("
                            + "_id integer primary key autoincrement , eventData test ,ts integer ,state integer " +
                            ",tms integer,importanceLevel integer," +
                            "trackEventName test )"
            );
        }
    }

    private static final String TAG = EventDbHelper.class.getSimpleName();
}
