/*
 * Turns role, order, payment and activity lifecycle reports into named events for UploadCallbacks.
 * Each method passes its arguments on unchanged under a fixed event name, and an Activity argument
 * is sent as its class name.
 */
package com.beldaza.a;

import android.app.Activity;

/** Role and order reports. */
public class RoleReporter {

    private static final RoleReporter instance = new RoleReporter();

    /**
     * Callers share this one eagerly created instance, and none of its methods reads or keeps a
     * field, so calls need no set order.
     */
    public static RoleReporter getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("RoleReporter.init");
    }

    public void onRole(String account, int level, String serverNo, String roleName) {
        UploadCallbacks.getInstance().event("RoleReporter.role", account, level, serverNo, roleName);
    }

    public void onOrder(String orderId, String productName, String currency, Double price, Double gameMoney, String channel) {
        UploadCallbacks.getInstance().event("RoleReporter.order", orderId, productName, currency, price, gameMoney, channel);
    }

    public void onPaid(String orderId) {
        UploadCallbacks.getInstance().event("RoleReporter.paid", orderId);
    }

    public void onPause(Activity activity) {
        UploadCallbacks.getInstance().event("RoleReporter.pause", activity);
    }

    public void onResume(Activity activity) {
        UploadCallbacks.getInstance().event("RoleReporter.resume", activity);
    }
}
