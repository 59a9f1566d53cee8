package com.beldaza.a;

/** Started with the SDK's modules; reports its start. */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    public static DeviceManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("DeviceManager.init");
    }
}
