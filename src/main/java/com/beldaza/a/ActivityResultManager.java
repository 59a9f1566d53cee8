package com.beldaza.a;

import android.content.Intent;

/** Forwards the game activity's results to the platform. */
public class ActivityResultManager {

    private static final ActivityResultManager instance = new ActivityResultManager();

    public static ActivityResultManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("ActivityResultManager.init");
    }

    public void d(int requestCode, int resultCode, Intent data) {
        UploadCallbacks.e().event("ActivityResultManager.result", requestCode, resultCode, data == null ? null : data.toUri(0));
    }
}
