/*
 * Gson model of the registration answer: app id, signing key, token, numeric user id and new-user
 * flag.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The registration answer. sign_key comes in its transport encoding (ApiUtils.decodeKey).
 */
public class SdkRegisterEntity {
    @SerializedName("app_id")
    private String appId;
    /**
     * Kept exactly as received; it has to be decoded before use.
     */
    @SerializedName("sign_key")
    private String signKey;
    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private long userId;
    /**
     * Sent as a number rather than a boolean; a missing key leaves 0.
     */
    @SerializedName("is_new_user")
    private int isNewUser;

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public int getIsNewUser() {
        return isNewUser;
    }
}
