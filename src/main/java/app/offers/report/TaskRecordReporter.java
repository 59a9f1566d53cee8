/*
 * When a token is set, reads the current user's stored task records and passes them to
 * EventRecordReporter.reportEvents if at least one exists. An empty token or an empty result sends
 * nothing. Exceptions, including number-format errors thrown while reportEvents converts ids, are
 * logged here instead of reaching the thread.
 */
package app.offers.report;

import android.text.TextUtils;
import android.util.Log;

import app.core.SdkConfig;
import offerwall.sdk.internal.core.db.dao.TaskRecordDao;
import offerwall.sdk.internal.core.db.entity.TaskRecord;

import java.util.ArrayList;

public class TaskRecordReporter implements Runnable {
    public final EventRecordReporter reporter;

    public TaskRecordReporter(EventRecordReporter eventRecordReporter) {
        this.reporter = eventRecordReporter;
    }

    @Override
    public void run() {
        try {
            Log.i("acmeRewardsSdk", "Report all task record data.");
            if (!TextUtils.isEmpty(SdkConfig.getInstance().token)) {
                ArrayList<TaskRecord> records = new TaskRecordDao().queryByUserId(SdkConfig.getInstance().userId);
                if (!records.isEmpty()) {
                    this.reporter.reportEvents(records);
                }
            }
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "Report all app run time throw exception.", e);
        }
    }
}
