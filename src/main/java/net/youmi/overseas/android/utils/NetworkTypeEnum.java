package net.youmi.overseas.android.utils;

/**
 * The kind of the active connection (ApiUtils.getNetworkType; null when there is none).
 */
public enum NetworkTypeEnum {
    MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE, WIFI, UNKNOWN
}
