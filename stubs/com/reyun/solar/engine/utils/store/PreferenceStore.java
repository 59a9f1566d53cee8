package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the tracking SDK's key-value store (com.reyun, served by no registry): the app's
 * SharedPreferences file "se_preference", opened with the context the engine is initialised with.
 */
public final class PreferenceStore {

    private static volatile SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context == null ? null : context.getSharedPreferences("se_preference", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences store = preferences;
        return store == null ? defaultValue : store.getString(key, defaultValue);
    }

    private PreferenceStore() {
    }
}
