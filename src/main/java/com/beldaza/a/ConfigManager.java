package com.beldaza.a;

/** Started with the SDK's modules; reports its start. */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("ConfigManager.init");
    }
}
