/*
 * Each method passes its arguments unchanged and in parameter order to UploadCallbacks under a
 * "BehaviorReporter." event name. Nothing is checked or stored, so nulls and zeros pass through as
 * given.
 */
package com.beldaza.a;

/** Player behaviour reports: registration, entering, orders, purchases, exit. */
public class BehaviorReporter {

    private static final BehaviorReporter instance = new BehaviorReporter();

    public static BehaviorReporter getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("BehaviorReporter.init");
    }

    public void onRegister(String account, String method, String vip, String serverNo, String roleName) {
        UploadCallbacks.getInstance().event("BehaviorReporter.register", account, method, vip, serverNo, roleName);
    }

    /**
     * The order differs from onRegister: level and serverNo come before vip here, so a reader of
     * these events must take positions by event name.
     */
    public void onEnterGame(String account, int level, String serverNo, String vip, String roleName) {
        UploadCallbacks.getInstance().event("BehaviorReporter.enter", account, level, serverNo, vip, roleName);
    }

    public void onExit() {
        UploadCallbacks.getInstance().event("BehaviorReporter.exit");
    }

    /**
     * gameMoney is a boxed Float and may be null, while price is a float and cannot be. Only
     * purchase adds level after count, which onOrder lacks.
     */
    public void onPurchase(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count, int level) {
        UploadCallbacks.getInstance().event("BehaviorReporter.purchase", orderId, channel, currency, price, gameMoney, productName, count, level);
    }

    public void onOrder(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count) {
        UploadCallbacks.getInstance().event("BehaviorReporter.order", orderId, channel, currency, price, gameMoney, productName, count);
    }
}
