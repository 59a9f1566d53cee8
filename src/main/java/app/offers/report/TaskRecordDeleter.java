/*
 * Deletes every stored task-record row for one user; EventRecordReporter queues it after a
 * successful event upload. Delete failures are logged under the task-record DAO tag and open
 * failures under the outer message. The close in finally runs only after the open has succeeded.
 */
package app.offers.report;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.dao.TaskRecordDao;

public class TaskRecordDeleter implements Runnable {
    public final String userId;

    public TaskRecordDeleter(EventRecordReporter eventRecordReporter, String userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            try {
                database.delete("youmi_task_record_data", "userId=?", new String[]{userId});
            } catch (Exception e) {
                Log.e("acmeRewardsSdk", TaskRecordDao.TAG, e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception e2) {
            Log.e("acmeRewardsSdk", "Delete ads list data throw exception.", e2);
        }
    }
}
