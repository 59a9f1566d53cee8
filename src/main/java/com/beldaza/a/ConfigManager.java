package com.beldaza.a;

/** Started with the SDK's modules; reports its start. */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("ConfigManager.init");
    }
}
