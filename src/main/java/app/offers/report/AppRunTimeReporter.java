/*
 * Runnable that, once a token is set, reads every stored run-time row and passes each row that has
 * reached its required time to the uploader's static upload method. Any exception from the query
 * or the upload is logged here and never reaches the thread running it.
 */
package app.offers.report;

import android.text.TextUtils;
import android.util.Log;

import app.core.SdkConfig;
import offerwall.sdk.internal.core.db.dao.AppRunTimeDao;
import offerwall.sdk.internal.core.db.entity.AppRunTime;

import java.util.Iterator;

public class AppRunTimeReporter implements Runnable {
    public final RunTimeUploader owner;

    public AppRunTimeReporter(RunTimeUploader runTimeUploader) {
        this.owner = runTimeUploader;
    }

    @Override
    public void run() {
        try {
            Log.i("acmeRewardsSdk", "Report all app run time.");
            if (!TextUtils.isEmpty(SdkConfig.getInstance().token)) {
                Iterator<AppRunTime> it = new AppRunTimeDao().queryAll().iterator();
                while (it.hasNext()) {
                    AppRunTime appRunTime = it.next();
                    // Rows whose run time is still below the required time are skipped and stay in
                    // storage, so an equal value is enough to upload.
                    if (appRunTime.runTime >= appRunTime.requiredTime) {
                        RunTimeUploader.uploadRunTime(this.owner, appRunTime);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "Report all app run time throw exception.", e);
        }
    }
}
