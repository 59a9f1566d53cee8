package com.beldaza.a;

/** Started with the SDK's modules; reports its start. */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("ServiceManager.init");
    }
}
