package com.beldaza;

import com.beldaza.a.LoginManager;

/**
 * The plain channel (PlatformId 1 in appConfig.properties): SdkCommonObject's own behaviour, its sign-in
 * behind LoginManager. The game creates it and calls initCommonSdkObject(activity).
 */
public class PlainChannel extends SdkCommonObject {

    /** Signs the account out (the game's logout or a forced one); the game hears onLogoutResult once. */
    @Override
    public void logout() {
        LoginManager.getInstance().logout();
        onLogoutRequest(SdkBase.LoginCode.LOGOUT.code);
    }

    /** Signs in again; the result reaches the game as onChangeAccountResult. */
    @Override
    public void changeAccount() {
        LoginManager.getInstance().changeAccount();
    }

    /** The signed-in account's age; the given answer (19) when its sign-in gave none. */
    @Override
    public void getIsAntiAddiction() {
        Integer age = LoginManager.getInstance().getAge();
        if (age == null) {
            super.getIsAntiAddiction();
        } else {
            MainApplication.getInstance().onResult(29, String.valueOf(age));
        }
    }
}
