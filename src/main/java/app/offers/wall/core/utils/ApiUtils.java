/*
 * Keeps the one Retrofit of the offer wall server, gives its ApiService, and signs request
 * parameters with the values in SdkConfig. It also decodes the sign key, opens the local database,
 * lists installed packages and reads the network type. retrofit is synchronized and compares the
 * base url on each call, so callers share one client until the url changes. buildParams reads
 * SdkConfig each time, so values still null in the config go out as empty strings, and the sign
 * then uses an empty key.
 */
package app.offers.wall.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.core.SdkConfig;
import app.offers.wall.core.api.ApiService;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.utils.NetworkTypeEnum;
import offerwall.sdk.internal.core.db.DatabaseManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {
    /**
     * Read and written only inside the synchronized retrofit(), so the class lock guards it.
     */
    private static Retrofit retrofit;

    /**
     * The one Retrofit of the offer wall server, rebuilt when YoumiOffersWallSdk.apiBaseUrl changes.
     */
    public static synchronized Retrofit retrofit() {
        // apiBaseUrl is read on every call; Retrofit's builder throws if it is null or does not
        // end in "/".
        String baseUrl = YoumiOffersWallSdk.apiBaseUrl;
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // One timeout covers both connecting and each read. The client is rebuilt only
            // together with Retrofit, so a changed timeoutMillis takes effect only when the base
            // url changes.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(YoumiOffersWallSdk.timeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(YoumiOffersWallSdk.timeoutMillis, TimeUnit.MILLISECONDS)
                    .build();
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static ApiService getApiService() {
        // Each call makes a new proxy; a proxy kept by a caller still uses the Retrofit it was
        // built from after the url changes.
        return retrofit().create(ApiService.class);
    }

    /**
     * Adds the common values to the given map (a new one for null; null values become ""): app id,
     * user id, token, time in seconds, and sign, the MD5 of the sorted "key=value" pairs joined by "&" followed by
     * "&key=" and the sign key (empty before registration).
     */
    public static HashMap<String, String> buildParams(HashMap<String, String> params) {
        // The passed map itself is changed and returned, not a copy.
        HashMap<String, String> map = params == null ? new HashMap<>() : params;
        // Nulls are replaced first, so the signed text and the posted form hold the same values
        // and FieldMap gets no null.
        map.replaceAll((key, value) -> value == null ? "" : value);
        SdkConfig config = SdkConfig.getInstance();
        map.put("app_id", config.appId == null ? "" : config.appId);
        map.put("sdk_uid", config.userId == null ? "" : config.userId);
        map.put("token", config.token == null ? "" : config.token);
        // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // A sign already in the map is dropped so it is not hashed into the new one.
        map.remove("sign");
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String compare, uppercase before lowercase. For example, {b=2,
        // a=1} gives "a=1&b=2&", and the key part then follows.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(config.signKey == null ? "" : config.signKey);
        try {
            // Every Java platform must support MD5, so the catch should not be reached. If it
            // were, the map would go out with no sign.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // %032x writes the unsigned digest as 32 lowercase hex digits and keeps the leading
            // zeros that BigInteger's own toString would drop.
            map.put("sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The server sends the sign key in Base64.
     */
    public static String decodeKey(String signKey) {
        // A null key stays null; invalid Base64 makes Base64.decode throw
        // IllegalArgumentException, and the bytes are read as UTF-8 text.
        return signKey == null ? null : new String(Base64.decode(signKey, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Opens the local database the background reports read and write.
     */
    public static void prepare(Context context) {
        DatabaseManager.init(context);
    }

    public static ArrayList<String> getInstalledPackages(Context context) {
        ArrayList<String> names = new ArrayList<>();
        // Flags 0 return one PackageInfo per package; on newer Android, package visibility rules
        // can limit which packages appear.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * null when there is no connected network.
     */
    public static NetworkTypeEnum getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null both when no network is active and when there is no connectivity
        // service.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkTypeEnum.WIFI;
        }
        // Anything neither Wi-Fi nor mobile, such as ethernet, reports UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkTypeEnum.UNKNOWN;
        }
        // Mobile subtypes are grouped by radio generation; any subtype not listed, including
        // NETWORK_TYPE_UNKNOWN, gives plain MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkTypeEnum.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkTypeEnum.MOBILE_3G;
            // IWLAN is counted as 4G here, along with LTE.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkTypeEnum.MOBILE_4G;
            // Only NR reports MOBILE_5G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkTypeEnum.MOBILE_5G;
            default:
                return NetworkTypeEnum.MOBILE;
        }
    }
}
