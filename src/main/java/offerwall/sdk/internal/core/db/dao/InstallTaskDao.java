/*
 * Reads, rewrites and removes one user's pending install step for one app in
 * youmi_install_task_info, finding each row by the pair userId and packageName. Each method opens
 * and closes the shared database itself. update changes only rows that already exist and adds
 * none.
 */
package offerwall.sdk.internal.core.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.entity.InstallTaskInfo;

public class InstallTaskDao {
    public static final String TAG = "InstallTaskDao";

    public InstallTaskInfo query(String userId, String packageName) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try (Cursor cursor = database.rawQuery("SELECT reportId, taskId, adId, stepId, step FROM youmi_install_task_info WHERE userId=? AND packageName=?",
                new String[]{userId, packageName})) {
            // No match gives null; the table has no key, so if the pair appears twice only the
            // first row is returned.
            if (!cursor.moveToFirst()) {
                // Returning inside the try still closes the cursor and runs the finally, so the
                // open count stays balanced.
                return null;
            }
            InstallTaskInfo info = new InstallTaskInfo();
            info.userId = userId;
            info.packageName = packageName;
            info.reportId = cursor.getString(0);
            info.taskId = cursor.getLong(1);
            info.adId = cursor.getLong(2);
            info.stepId = cursor.getLong(3);
            info.step = cursor.getInt(4);
            return info;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void update(InstallTaskInfo info) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("reportId", info.reportId);
            values.put("taskId", info.taskId);
            values.put("adId", info.adId);
            values.put("stepId", info.stepId);
            values.put("step", info.step);
            // userId and packageName are the match, not written values; every row matching the
            // pair is overwritten.
            database.update("youmi_install_task_info", values, "userId=? AND packageName=?", new String[]{info.userId, info.packageName});
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void delete(String userId, String packageName) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            database.delete("youmi_install_task_info", "userId=? AND packageName=?", new String[]{userId, packageName});
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
