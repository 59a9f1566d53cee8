/*
 * Each method passes only a fixed event name with no arguments to UploadCallbacks, and the
 * singleton keeps no state, so calls may repeat.
 */
package com.beldaza.a;

/** Reports the SDK's start and the game activity's end. */
public class AppLifecycleManager {

    private static final AppLifecycleManager instance = new AppLifecycleManager();

    public static AppLifecycleManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("AppLifecycleManager.init");
    }

    public void onDestroy() {
        UploadCallbacks.getInstance().event("AppLifecycleManager.destroy");
    }
}
