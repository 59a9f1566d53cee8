/*
 * Gathers the device's brand, model, OS release, API level, screen size, language and time zone id
 * into a form. It posts the form to v1/device_info with no user agent and logs the server's code;
 * any failure is caught and only logged.
 */
package app.offers.report;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import offerwall.sdk.internal.core.api.ApiUtils;

/**
 * Posts the device's description after registration.
 */
public class DeviceInfoTask implements Runnable {

    /**
     * The owner is accepted but not kept.
     */
    public DeviceInfoTask(TaskExecutor owner) {
    }

    @Override
    public void run() {
        try {
            // If getApp does not yet return the host application, this throws, and the report is
            // only logged as failed.
            DisplayMetrics metrics = YoumiOffersWallSdk.getApp().getResources().getDisplayMetrics();
            HashMap<String, String> map = new HashMap<>();
            map.put("brand", Build.BRAND);
            map.put("model", Build.MODEL);
            map.put("osv", Build.VERSION.RELEASE);
            map.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
            // Written as width x height in pixels, for example 1080x2400.
            map.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            map.put("lang", Locale.getDefault().getLanguage());
            map.put("timezone", TimeZone.getDefault().getID());
            // The blocking post ties up the calling thread until the server answers or the timeout
            // ends.
            Log.i("acmeRewardsSdk", "Device info report: " + ApiUtils.getInstance().post("v1/device_info", null, ApiUtils.toRequestBody(map)).blockingFirst().getCode());
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "Device info report error", e);
        }
    }
}
