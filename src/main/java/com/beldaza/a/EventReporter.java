package com.beldaza.a;

/** Registration and purchase events. */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter a() {
        return instance;
    }

    public void b() {
        UploadCallbacks.e().event("EventReporter.init");
    }

    public void c(String method, boolean success) {
        UploadCallbacks.e().event("EventReporter.register", method, success);
    }

    public void d(String type, String productName, String productId, int count, String payWay, String currency, boolean success, int price) {
        UploadCallbacks.e().event("EventReporter.purchase", type, productName, productId, count, payWay, currency, success, price);
    }
}
