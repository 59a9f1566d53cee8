/*
 * Every call hands an event name and its arguments to UploadCallbacks. The result data intent is
 * flattened to a string first.
 */
package com.beldaza.a;

import android.content.Intent;

/** Forwards the game activity's results to the platform. */
public class ActivityResultManager {

    private static final ActivityResultManager instance = new ActivityResultManager();

    public static ActivityResultManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("ActivityResultManager.init");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // toUri(0) turns the returned intent into one string, and a result without data passes
        // null instead of failing.
        UploadCallbacks.getInstance().event("ActivityResultManager.result", requestCode, resultCode, data == null ? null : data.toUri(0));
    }
}
