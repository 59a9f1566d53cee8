package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The web pay page: shows the pay URL; closing it tells the listener. The pay flow (issue #9) reads the
 * page's result and hands it to the callback.
 */
public class WebViewActivity extends Activity {

    static WebViewCallback callback;
    static WebViewListener listener;

    public static void startMe(Activity activity, String url, WebViewCallback callback, WebViewListener listener) {
        WebViewActivity.callback = callback;
        WebViewActivity.listener = listener;
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) listener.onWebviewFinish();
    }
}
