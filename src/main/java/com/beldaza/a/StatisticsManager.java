package com.beldaza.a;

import android.app.Activity;

/** Registration, order and payment statistics. */
public class StatisticsManager {

    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("StatisticsManager.init");
    }

    public void d(String account) {
        UploadCallbacks.e().event("StatisticsManager.register", account);
    }

    public void e(String orderId, float price, String productName) {
        UploadCallbacks.e().event("StatisticsManager.paid", orderId, price, productName);
    }

    public void c(Activity activity) {
        UploadCallbacks.e().event("StatisticsManager.resume", activity);
    }

    public void f(String orderId, float price, String productName) {
        UploadCallbacks.e().event("StatisticsManager.order", orderId, price, productName);
    }
}
