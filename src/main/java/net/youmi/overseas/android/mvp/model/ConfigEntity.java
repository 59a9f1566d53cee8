/*
 * Gson model of the server's config answer, with the VPN and proxy checks and the client callback
 * as int values and the new-user guide popup as text.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ConfigEntity {
    /**
     * Ints rather than booleans because the JSON carries numbers; a missing key leaves 0.
     */
    @SerializedName("is_check_vpn")
    private int isCheckVpn;
    @SerializedName("is_check_proxy")
    private int isCheckProxy;
    @SerializedName("client_callback")
    private int clientCallback;
    @SerializedName("new_user_guide_popup")
    private String newUserGuidePopup;

    public int getIsCheckVpn() {
        return isCheckVpn;
    }

    public int getIsCheckProxy() {
        return isCheckProxy;
    }

    public int getClientCallback() {
        return clientCallback;
    }

    public String getNewUserGuidePopup() {
        return newUserGuidePopup;
    }
}
