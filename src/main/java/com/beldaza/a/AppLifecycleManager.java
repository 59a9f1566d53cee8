package com.beldaza.a;

/** Reports the SDK's start and the game activity's end. */
public class AppLifecycleManager {

    private static final AppLifecycleManager instance = new AppLifecycleManager();

    public static AppLifecycleManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("AppLifecycleManager.init");
    }

    public void d() {
        UploadCallbacks.e().event("AppLifecycleManager.destroy");
    }
}
