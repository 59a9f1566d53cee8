/*
 * Hands two kinds of event to UploadCallbacks with their arguments in parameter order. Nothing is
 * checked or stored.
 */
package com.beldaza.a;

/** Registration and purchase events. */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void init() {
        UploadCallbacks.getInstance().event("EventReporter.init");
    }

    public void onRegister(String method, boolean success) {
        UploadCallbacks.getInstance().event("EventReporter.register", method, success);
    }

    /**
     * price is an int here, unlike the float prices of BehaviorReporter, and success travels with
     * the purchase event itself.
     */
    public void onPurchase(String type, String productName, String productId, int count, String payWay, String currency, boolean success, int price) {
        UploadCallbacks.getInstance().event("EventReporter.purchase", type, productName, productId, count, payWay, currency, success, price);
    }
}
