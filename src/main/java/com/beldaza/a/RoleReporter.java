package com.beldaza.a;

import android.app.Activity;

/** Role and order reports. */
public class RoleReporter {

    private static final RoleReporter instance = new RoleReporter();

    public static RoleReporter b() {
        return instance;
    }

    public void c() {
        UploadCallbacks.e().event("RoleReporter.init");
    }

    public void a(String account, int level, String serverNo, String roleName) {
        UploadCallbacks.e().event("RoleReporter.role", account, level, serverNo, roleName);
    }

    public void d(String orderId, String productName, String currency, Double price, Double gameMoney, String channel) {
        UploadCallbacks.e().event("RoleReporter.order", orderId, productName, currency, price, gameMoney, channel);
    }

    public void e(String orderId) {
        UploadCallbacks.e().event("RoleReporter.paid", orderId);
    }

    public void f(Activity activity) {
        UploadCallbacks.e().event("RoleReporter.pause", activity);
    }

    public void g(Activity activity) {
        UploadCallbacks.e().event("RoleReporter.resume", activity);
    }
}
