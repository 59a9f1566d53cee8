/*
 * Stores and reads the rows that track how long a task's app has run. insert and delete act on
 * single rows of youmi_app_run_time; queryAll reads every row, then fills runTime from usage
 * statistics. Each method opens and closes the shared database around its own SQL, so the usage
 * queries run after the database is released. queryAll takes its context from
 * YoumiOffersWallSdk.getApp().
 */
package offerwall.sdk.internal.core.db.dao;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import offerwall.sdk.core.internal.utils.permission.PermissionUtils;
import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.entity.AppRunTime;

public class AppRunTimeDao {
    public static final String TAG = "AppRunTimeDao";

    public void insert(AppRunTime row) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("packageName", row.packageName);
            values.put("taskId", row.taskId);
            values.put("stepId", row.stepId);
            values.put("requiredTime", row.requiredTime);
            values.put("startTime", row.startTime);
            // AUTOINCREMENT picks the _id, which is not written back to row, so the row keeps id
            // 0.
            database.insert("youmi_app_run_time", null, values);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Every row, its runTime the app's foreground seconds since startTime as usage access counts
     * them (0 without that permission).
     */
    public ArrayList<AppRunTime> queryAll() {
        ArrayList<AppRunTime> rows = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // The column indexes read below follow this SELECT's order.
        try (Cursor cursor = database.rawQuery("SELECT _id, packageName, taskId, stepId, requiredTime, startTime FROM youmi_app_run_time", null)) {
            while (cursor.moveToNext()) {
                AppRunTime row = new AppRunTime();
                row.id = cursor.getLong(0);
                row.packageName = cursor.getString(1);
                row.taskId = cursor.getLong(2);
                row.stepId = cursor.getLong(3);
                row.requiredTime = cursor.getLong(4);
                row.startTime = cursor.getLong(5);
                rows.add(row);
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        Context context = YoumiOffersWallSdk.getApp();
        // Without usage access, runTime stays at its default 0 for every row.
        if (PermissionUtils.hasPermission(context)) {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            for (AppRunTime row : rows) {
                // One aggregated query per row, from startTime to now: 125000 ms in the foreground
                // gives runTime 125, and a package with no usage in that span gives 0.
                UsageStats stats = manager.queryAndAggregateUsageStats(row.startTime, System.currentTimeMillis()).get(row.packageName);
                row.runTime = stats == null ? 0 : stats.getTotalTimeInForeground() / 1000;
            }
        }
        return rows;
    }

    public void delete(AppRunTime row) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            // Matches by id alone; AUTOINCREMENT ids start at 1, so a row still holding id 0
            // deletes nothing and must first be read back through queryAll.
            database.delete("youmi_app_run_time", "_id=?", new String[]{String.valueOf(row.id)});
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
