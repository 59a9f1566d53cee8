package com.beldaza.a;

import com.beldaza.MainApplication;
import com.beldaza.SdkBase;
import com.beldaza.models.LoginData;

import standin.SignInService;

/** The channel's sign-in: its account goes to the SDK as a login result (status 4, or 5 without one). */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("LoginManager.init");
    }

    public void d() {
        SignInService.signIn(new SignInService.Callback() {
            @Override
            public void onSignIn(String userId, String sessionId, String nickName) {
                LoginData data = new LoginData();
                data.setUserId(userId);
                data.setSessionId(sessionId);
                data.setNickName(nickName);
                SdkBase.LoginCode code = userId == null ? SdkBase.LoginCode.FAILED : SdkBase.LoginCode.SUCCESS;
                MainApplication.getInstance().getRequestInstance().onLoginedRequest(data, code.code);
            }
        });
    }
}
