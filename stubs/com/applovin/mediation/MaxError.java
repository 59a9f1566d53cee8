// Stand-in for AppLovin MAX's MaxError (an ad service that can't be had here).
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getMediatedNetworkErrorCode() {
        return code;
    }

    public String getMediatedNetworkErrorMessage() {
        return "StandIn: " + message;
    }
}
