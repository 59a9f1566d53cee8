/*
 * Works like BehaviorReporter: each call passes its arguments to UploadCallbacks under a
 * "GlobalStatisticsManager." name. It also adds platformId to register and enter, and appends
 * productId, userId and roleName to orders and purchases. Nothing is converted or checked here.
 */
package com.beldaza.a;

/** Global (USD) statistics: registration, entering, orders, purchases, exit. */
public class GlobalStatisticsManager {

    private static final GlobalStatisticsManager instance = new GlobalStatisticsManager();

    public static GlobalStatisticsManager getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("GlobalStatisticsManager.init");
    }

    /**
     * platformId follows method here, but in onEnterGame it follows serverNo, so positions differ
     * per event.
     */
    public void onRegister(String account, String method, String platformId, String vip, String serverNo, String roleName) {
        UploadCallbacks.getInstance().event("GlobalStatisticsManager.register", account, method, platformId, vip, serverNo, roleName);
    }

    public void onEnterGame(String account, int level, String serverNo, String platformId, String vip, String roleName) {
        UploadCallbacks.getInstance().event("GlobalStatisticsManager.enter", account, level, serverNo, platformId, vip, roleName);
    }

    public void onExit() {
        UploadCallbacks.getInstance().event("GlobalStatisticsManager.exit");
    }

    /**
     * Eleven arguments. level sits between count and productId, which is the only difference from
     * onOrder's order besides the event name.
     */
    public void onPurchase(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count, int level, String productId, String userId, String roleName) {
        UploadCallbacks.getInstance().event("GlobalStatisticsManager.purchase", orderId, channel, currency, price, gameMoney, productName, count, level, productId, userId, roleName);
    }

    public void onOrder(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count, String productId, String userId, String roleName) {
        UploadCallbacks.getInstance().event("GlobalStatisticsManager.order", orderId, channel, currency, price, gameMoney, productName, count, productId, userId, roleName);
    }
}
