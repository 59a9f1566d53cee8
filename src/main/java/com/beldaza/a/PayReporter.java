package com.beldaza.a;

import android.app.Activity;

/** Registration, login, purchase and exit reports. */
public class PayReporter {

    private static final PayReporter instance = new PayReporter();

    public static PayReporter b() {
        return instance;
    }

    public void c() {
        UploadCallbacks.e().event("PayReporter.init");
    }

    public void g(String method, boolean success) {
        UploadCallbacks.e().event("PayReporter.register", method, success);
    }

    public void d(String account, String method, boolean success) {
        UploadCallbacks.e().event("PayReporter.login", account, method, success);
    }

    public void a() {
        UploadCallbacks.e().event("PayReporter.exit");
    }

    public void h(String type, String productName, String productId, int count, String payWay, String currency, boolean success, int price) {
        UploadCallbacks.e().event("PayReporter.purchase", type, productName, productId, count, payWay, currency, success, price);
    }

    public void e(Activity activity) {
        UploadCallbacks.e().event("PayReporter.pause", activity);
    }

    public void f(Activity activity) {
        UploadCallbacks.e().event("PayReporter.resume", activity);
    }
}
