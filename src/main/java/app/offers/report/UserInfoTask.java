/*
 * Posts the configured aid, third-party user id, advertising id and host package name to
 * v1/user_info and logs the server's code. The call blocks, and any error is only logged.
 */
package app.offers.report;

import android.util.Log;

import java.util.HashMap;

import app.core.SdkConfig;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import offerwall.sdk.internal.core.api.ApiUtils;

/**
 * Posts who the user is for the host after registration: aid, third-party user id, advertising id.
 */
public class UserInfoTask implements Runnable {

    /**
     * The owner is accepted but not kept.
     */
    public UserInfoTask(EventTask owner) {
    }

    @Override
    public void run() {
        try {
            SdkConfig config = SdkConfig.getInstance();
            HashMap<String, String> map = new HashMap<>();
            map.put("aid", String.valueOf(config.aid));
            map.put("third_uid", String.valueOf(config.thirdUid));
            // A missing advertising id is sent as an empty value, not as "null".
            map.put("gaid", config.advertisingId == null ? "" : config.advertisingId);
            map.put("package", YoumiOffersWallSdk.getApp().getPackageName());
            Log.i("acmeRewardsSdk", "User info report: " + ApiUtils.getInstance().post("v1/user_info", null, ApiUtils.toRequestBody(map)).blockingFirst().getCode());
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "User info report error", e);
        }
    }
}
