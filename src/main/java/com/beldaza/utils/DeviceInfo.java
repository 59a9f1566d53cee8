package com.beldaza.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** The device's ids and facts the platform reports carry. */
public class DeviceInfo {

    /** Android id. */
    public static String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** IMEI; "" without READ_PHONE_STATE or where the system withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Wi-Fi MAC address; "" when it can't be read. */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Activity activity) {
        try {
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Package name. */
    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /** Phone model. */
    public static String getModel() {
        return Build.MODEL;
    }

    /** Network operator's name, "" without one. */
    public static String getOperatorName(Activity activity) {
        String name = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** OS version. */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
