/*
 * Measures play time with the monotonic elapsedRealtime clock. init opens a session with a zero
 * total, onPause adds the span since the last resume and reports the total in whole seconds, and
 * onResume opens a new span; resumedAt holds -1 while paused.
 */
package com.beldaza.a;

import android.app.Activity;
import android.os.SystemClock;

/** Counts the session's play time across pause and resume; each pause reports the seconds so far. */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private long playedMillis;
    private long resumedAt = -1;

    public static SessionManager getInstance() {
        return instance;
    }

    /** A session starts now. */
    public void init() {
        playedMillis = 0;
        resumedAt = SystemClock.elapsedRealtime();
        UploadCallbacks.getInstance().event("SessionManager.init");
    }

    public void onPause(Activity activity) {
        // The -1 check keeps a second pause in a row from adding the same span twice.
        if (resumedAt >= 0) {
            playedMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
        // Integer division truncates: 61,500 ms reports 61.
        UploadCallbacks.getInstance().event("SessionManager.pause", activity, playedMillis / 1000);
    }

    public void onResume(Activity activity) {
        resumedAt = SystemClock.elapsedRealtime();
        UploadCallbacks.getInstance().event("SessionManager.resume", activity);
    }
}
