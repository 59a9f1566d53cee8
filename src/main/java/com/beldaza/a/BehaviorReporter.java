package com.beldaza.a;

/** Player behaviour reports: registration, entering, orders, purchases, exit. */
public class BehaviorReporter {

    private static final BehaviorReporter instance = new BehaviorReporter();

    public static BehaviorReporter b() {
        return instance;
    }

    public void c() {
        UploadCallbacks.e().event("BehaviorReporter.init");
    }

    public void e(String account, String method, String vip, String serverNo, String roleName) {
        UploadCallbacks.e().event("BehaviorReporter.register", account, method, vip, serverNo, roleName);
    }

    public void d(String account, int level, String serverNo, String vip, String roleName) {
        UploadCallbacks.e().event("BehaviorReporter.enter", account, level, serverNo, vip, roleName);
    }

    public void a() {
        UploadCallbacks.e().event("BehaviorReporter.exit");
    }

    public void f(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count, int level) {
        UploadCallbacks.e().event("BehaviorReporter.purchase", orderId, channel, currency, price, gameMoney, productName, count, level);
    }

    public void g(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count) {
        UploadCallbacks.e().event("BehaviorReporter.order", orderId, channel, currency, price, gameMoney, productName, count);
    }
}
