package com.beldaza.a;

/** Started with the SDK's modules; reports its start. */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    public static DeviceManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("DeviceManager.init");
    }
}
