/*
 * Every method passes a fixed "PayReporter." name plus its arguments to UploadCallbacks, and the
 * class keeps no state.
 */
package com.beldaza.a;

import android.app.Activity;

/** Registration, login, purchase and exit reports. */
public class PayReporter {

    private static final PayReporter instance = new PayReporter();

    public static PayReporter getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("PayReporter.init");
    }

    public void onRegister(String method, boolean success) {
        UploadCallbacks.getInstance().event("PayReporter.register", method, success);
    }

    public void onLogin(String account, String method, boolean success) {
        UploadCallbacks.getInstance().event("PayReporter.login", account, method, success);
    }

    public void onExit() {
        UploadCallbacks.getInstance().event("PayReporter.exit");
    }

    /**
     * Same argument list and order as EventReporter.onPurchase; only the event name differs.
     */
    public void onPurchase(String type, String productName, String productId, int count, String payWay, String currency, boolean success, int price) {
        UploadCallbacks.getInstance().event("PayReporter.purchase", type, productName, productId, count, payWay, currency, success, price);
    }

    /**
     * The Activity object itself goes to UploadCallbacks, not a name or a flag for it.
     */
    public void onPause(Activity activity) {
        UploadCallbacks.getInstance().event("PayReporter.pause", activity);
    }

    public void onResume(Activity activity) {
        UploadCallbacks.getInstance().event("PayReporter.resume", activity);
    }
}
