/*
 * Builds a form of the user id and the event, posts it to a url and user agent the caller chooses,
 * and logs the server's code. run blocks until the answer arrives, so it needs a background
 * executor.
 */
package app.offers.report;

import android.util.Log;

import java.util.HashMap;

import offerwall.sdk.internal.core.api.ApiUtils;

/**
 * Posts an ad point report (the user id and the event) to the given url, with the given user agent.
 */
public class AdPointTask implements Runnable {
    public final String url;
    public final String userId;
    public final String userAgent;
    public final int event;

    /**
     * The owner is accepted but not kept; only the four fields drive run.
     */
    public AdPointTask(TaskExecutor owner, String url, String userId, String userAgent, int event) {
        this.url = url;
        this.userId = userId;
        this.userAgent = userAgent;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<>();
            // String.valueOf turns a null user id into the text "null" rather than failing.
            map.put("user_id", String.valueOf(userId));
            map.put("event", String.valueOf(event));
            // blockingFirst waits on this thread; a failed request throws into the catch below and
            // is not retried.
            Log.i("acmeRewardsSdk", "Ad point report: " + ApiUtils.getInstance().post(url, userAgent, ApiUtils.toRequestBody(map)).blockingFirst().getCode());
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "Ad point report error", e);
        }
    }
}
