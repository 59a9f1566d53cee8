/*
 * Sends registration, order, payment and resume reports to UploadCallbacks as named events,
 * passing each call's arguments unchanged; the resumed Activity goes out as its class name.
 * Nothing is kept between calls.
 */
package com.beldaza.a;

import android.app.Activity;

/** Registration, order and payment statistics. */
public class StatisticsManager {

    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("StatisticsManager.init");
    }

    public void onRegister(String account) {
        UploadCallbacks.getInstance().event("StatisticsManager.register", account);
    }

    /**
     * price is a float here, while RoleReporter.onOrder takes a Double; the event carries
     * whichever was passed.
     */
    public void onPaid(String orderId, float price, String productName) {
        UploadCallbacks.getInstance().event("StatisticsManager.paid", orderId, price, productName);
    }

    public void onResume(Activity activity) {
        UploadCallbacks.getInstance().event("StatisticsManager.resume", activity);
    }

    public void onOrder(String orderId, float price, String productName) {
        UploadCallbacks.getInstance().event("StatisticsManager.order", orderId, price, productName);
    }
}
