package com.beldaza;

/**
 * What MainApplication asks of the SDK object.
 */
public interface SdkBase {

    /** Status codes the channel's sign-in hands to the game with its login and logout results. */
    enum LoginCode {
        SUCCESS(4), FAILED(5), LOGOUT(6);

        public final int code;

        LoginCode(int code) {
            this.code = code;
        }
    }

    void getOAID();

    void getIsAntiAddiction();

    void logout();

    LoginCode getLoginCode();
}
