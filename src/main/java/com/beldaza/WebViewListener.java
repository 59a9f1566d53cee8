package com.beldaza;

/** Told when the SDK's web page closes. */
public interface WebViewListener {

    void onWebviewFinish();
}
