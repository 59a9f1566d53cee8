/*
 * Opens a link inside the app in a WebView page whose title and URL come from the intent extras
 * that start puts in.
 */
package net.youmi.overseas.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.youmi.overseas.android.R;

/**
 * In-app web page for a task step's link, used when the link is not opened in the browser.
 */
public class YoumiWebActivity extends YoumiBaseActivity {

    public WebView webView;

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, YoumiWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youmi_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        // Through the base class this only sets the status bar colour to 0.
        initPage(0);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        webView = findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity; webView is set in initView, which the base
        // onCreate always runs.
        webView.destroy();
        super.onDestroy();
    }
}
