package com.beldaza.utils;

import android.content.Context;

import com.beldaza.PluginFactory;

/** Application start: loads the plugin info (the application's meta-data). */
public class SdkInitializer {

    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    /** context may be null (SdkMainApplication.onInitCreate before onInitAttachBaseContext): nothing to load then. */
    public void init(Context context) {
        PluginFactory.getInstance().loadPluginInfo(context);
    }
}
