package com.beldaza;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;

/**
 * Results the channel side hands to the SDK object, which passes them on to the game's listener.
 */
public interface RequestBase {

    void onRequest(String type, String data);

    void onInitComplete(int code, String msg);

    void onLoginedRequest(LoginData loginData, int status);

    void onLogoutRequest(int status);

    void onChangeAccountRequest(LoginData loginData, int status);

    void onPaidRequest(PayData payData, int status);
}
