package com.beldaza;

/**
 * The game's listener: each SDK result as JSON (set with MainApplication.setZqgameSdkListener).
 */
public interface ZqgameSdkListener {

    void onInitComplete(String data);

    void onLoginResult(String data);

    void onLogoutResult(String data);

    void onChangeAccountResult(String data);

    void onPayResult(String data);

    void onExitAppResult();

    void onResult(String data);
}
