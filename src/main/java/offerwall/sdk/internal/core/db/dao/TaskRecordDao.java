/*
 * Lists every event row of one user from youmi_task_record_data, opening and closing the shared
 * database around the query; it returns an empty list when none match.
 */
package offerwall.sdk.internal.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.entity.TaskRecord;

public class TaskRecordDao {
    public static final String TAG = "TaskRecordDao";

    public ArrayList<TaskRecord> queryByUserId(String userId) {
        ArrayList<TaskRecord> records = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // _id is not selected, so the returned records cannot name the rows they came from.
        try (Cursor cursor = database.rawQuery("SELECT userId, aid, event, eventTime FROM youmi_task_record_data WHERE userId=?", new String[]{userId})) {
            while (cursor.moveToNext()) {
                TaskRecord record = new TaskRecord();
                record.userId = cursor.getString(0);
                record.aid = cursor.getString(1);
                record.event = cursor.getInt(2);
                record.eventTime = cursor.getString(3);
                records.add(record);
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // The list is returned after the cursor and database are released, so callers hold no
        // database state.
        return records;
    }
}
