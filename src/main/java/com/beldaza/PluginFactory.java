package com.beldaza;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The plugin info: the application's meta-data (e.g. the proxy application it names).
 */
public class PluginFactory {

    private static final PluginFactory instance = new PluginFactory();

    private Bundle metaData;

    public static PluginFactory getInstance() {
        return instance;
    }

    public void loadPluginInfo(Context context) {
        if (context == null) return;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The meta-data last loaded (loaded now if none was), empty when the application has none. */
    public Bundle getMetaData(Context context) {
        if (metaData == null) loadPluginInfo(context);
        return metaData != null ? metaData : new Bundle();
    }
}
