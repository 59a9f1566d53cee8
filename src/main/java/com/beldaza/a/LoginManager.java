package com.beldaza.a;

import com.beldaza.MainApplication;
import com.beldaza.RequestBase;
import com.beldaza.SdkBase;
import com.beldaza.models.LoginData;

import standin.SignInService;

/**
 * The channel's sign-in: its account goes to the SDK as a login result, or as a switch-account result when the
 * user switches (status 4, or 5 without one). It keeps the signed-in account's age until the account signs out.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private Integer age;

    public static LoginManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("LoginManager.init");
    }

    public void login() {
        signIn(false);
    }

    public void changeAccount() {
        signIn(true);
    }

    public void logout() {
        age = null;
        SignInService.signOut();
    }

    /** The signed-in account's age, null when its sign-in gave none. */
    public Integer getAge() {
        return age;
    }

    private void signIn(final boolean switchAccount) {
        SignInService.signIn(new SignInService.Callback() {
            @Override
            public void onSignIn(String userId, String sessionId, String nickName, Integer age) {
                LoginManager.this.age = age;
                LoginData data = new LoginData();
                data.setUserId(userId);
                data.setSessionId(sessionId);
                data.setNickName(nickName);
                SdkBase.LoginCode code = userId == null ? SdkBase.LoginCode.FAILED : SdkBase.LoginCode.SUCCESS;
                RequestBase request = MainApplication.getInstance().getRequestInstance();
                if (switchAccount) {
                    request.onChangeAccountRequest(data, code.code);
                } else {
                    request.onLoginedRequest(data, code.code);
                }
            }
        });
    }
}
