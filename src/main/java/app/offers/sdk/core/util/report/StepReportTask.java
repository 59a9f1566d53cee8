/*
 * Posts one step start event to v1/step_report and logs the server's code. The event holds the
 * user, package, aid, task oid, opening source, event code and a time string. The call blocks the
 * running thread, and a failure is only logged, with no retry. The EventTask owner is accepted by
 * the constructor but not kept.
 */
package app.offers.sdk.core.util.report;

import android.util.Log;

import java.util.HashMap;

import app.offers.report.EventTask;
import offerwall.sdk.internal.core.api.ApiUtils;

/**
 * Posts a step start event of a task: the user, the app, aid, task, where it was opened from, time.
 */
public class StepReportTask implements Runnable {
    public final String userId;
    public final String packageName;
    public final String aid;
    public final long oid;
    public final int fromType;
    public final int event;
    public final String time;

    public StepReportTask(EventTask owner, String userId, String packageName, String aid, long oid, int fromType, int event, String time) {
        this.userId = userId;
        this.packageName = packageName;
        this.aid = aid;
        this.oid = oid;
        this.fromType = fromType;
        this.event = event;
        this.time = time;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("package", packageName);
            // String.valueOf makes a null aid the text "null", while userId and time are put in as
            // they are.
            map.put("aid", String.valueOf(aid));
            map.put("oid", String.valueOf(oid));
            map.put("from_type", String.valueOf(fromType));
            map.put("event", String.valueOf(event));
            map.put("time", time);
            // blockingFirst waits on the calling thread; a network or server error is thrown and
            // caught below.
            Log.i("acmeRewardsSdk", "Step report: " + ApiUtils.getInstance().post("v1/step_report", null, ApiUtils.toRequestBody(map)).blockingFirst().getCode());
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "Step report error", e);
        }
    }
}
