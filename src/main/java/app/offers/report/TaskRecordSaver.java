/*
 * Inserts one task event row (user id, aid, event code, event time) into the task record table,
 * the table that TaskRecordReporter reads and TaskRecordDeleter clears per user. It opens the
 * shared database, inserts, and closes the database in finally. Insert failures are logged with
 * the DAO tag and open failures with the outer message, so nothing reaches the executor.
 */
package app.offers.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.dao.TaskRecordDao;

public class TaskRecordSaver implements Runnable {
    /**
     * The event code is stored as an integer, while aid and eventTime stay strings. reportEvents
     * later parses aid with Long.parseLong, so a non-numeric aid makes that upload pass fail.
     */
    public final int event;
    public final String eventTime;
    public final String aid;
    public final String userId;

    public TaskRecordSaver(EventRecordReporter eventRecordReporter, String userId, int event, String eventTime, String aid) {
        this.userId = userId;
        this.event = event;
        this.eventTime = eventTime;
        this.aid = aid;
    }

    @Override
    public void run() {
        try {
            Log.i("acmeRewardsSdk", "Save task record data: " + this.userId + ", " + this.event + ", " + this.eventTime);
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("userId", userId);
                contentValues.put("aid", aid);
                contentValues.put("event", event);
                contentValues.put("eventTime", eventTime);
                database.insert("youmi_task_record_data", null, contentValues);
                Log.i("acmeRewardsSdk", TaskRecordDao.TAG + " insert :" + userId + "," + aid + "," + event + "," + eventTime + " success");
            } catch (Exception e) {
                Log.e("acmeRewardsSdk", TaskRecordDao.TAG, e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception e2) {
            Log.e("acmeRewardsSdk", "Save task record data throw exception: " + this.userId + ", " + this.eventTime, e2);
        }
    }
}
