package com.beldaza.a;

/** Global (USD) statistics: registration, entering, orders, purchases, exit. */
public class GlobalStatisticsManager {

    private static final GlobalStatisticsManager instance = new GlobalStatisticsManager();

    public static GlobalStatisticsManager b() {
        return instance;
    }

    public void c() {
        UploadCallbacks.e().event("GlobalStatisticsManager.init");
    }

    public void e(String account, String method, String platformId, String vip, String serverNo, String roleName) {
        UploadCallbacks.e().event("GlobalStatisticsManager.register", account, method, platformId, vip, serverNo, roleName);
    }

    public void d(String account, int level, String serverNo, String platformId, String vip, String roleName) {
        UploadCallbacks.e().event("GlobalStatisticsManager.enter", account, level, serverNo, platformId, vip, roleName);
    }

    public void a() {
        UploadCallbacks.e().event("GlobalStatisticsManager.exit");
    }

    public void f(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count, int level, String productId, String userId, String roleName) {
        UploadCallbacks.e().event("GlobalStatisticsManager.purchase", orderId, channel, currency, price, gameMoney, productName, count, level, productId, userId, roleName);
    }

    public void g(String orderId, String channel, String currency, float price, Float gameMoney, String productName, int count, String productId, String userId, String roleName) {
        UploadCallbacks.e().event("GlobalStatisticsManager.order", orderId, channel, currency, price, gameMoney, productName, count, productId, userId, roleName);
    }
}
