package com.beldaza;

/** Told the result of a web pay page: paid or not, and the order. */
public interface WebViewCallback {

    void onWebviewPayFinish(boolean result, String orderId);
}
