package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web pay page: shows the pay URL; when the page ends the payment it goes to /pay/result?orderId=..&paid=1|0,
 * whose values go to the callback and close the page; closing it tells the listener.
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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"/pay/result".equals(uri.getPath())) return false;
                if (callback != null) callback.onWebviewPayFinish("1".equals(uri.getQueryParameter("paid")), uri.getQueryParameter("orderId"));
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) listener.onWebviewFinish();
    }
}
