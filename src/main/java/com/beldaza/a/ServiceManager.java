package com.beldaza.a;

/** Started with the SDK's modules; reports its start. */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("ServiceManager.init");
    }
}
