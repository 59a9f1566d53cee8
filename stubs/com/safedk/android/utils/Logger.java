package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's Logger (com.safedk, not to be had here): writes the message to logcat.
 */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
