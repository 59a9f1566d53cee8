/*
 * Opens the URL from the intent's "url" extra in a WebView from this activity's own layout.
 * onCreate binds the close controls, runs ActivityInitializer, then registers a JavaScript
 * interface, a URL-intercepting client and a download listener, and enables JavaScript and DOM
 * storage before loading. Downloads are not handled in the page but passed to another app through
 * an ACTION_VIEW intent.
 */
package com.galvedex.sdk.activity;

import base.ActivityInitializer;
import base.BaseWebViewActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bridge.JavascriptBridge;

import com.galvedex.R$dimen;
import com.galvedex.R$id;
import com.galvedex.R$layout;
import com.safedk.android.utils.Logger;

public class GalveDexWebViewActivity extends BaseWebViewActivity {

    public WebView webView;

    @Override
    public final WebView getWebView() {
        return webView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R$layout.activity_app_luck_web_view);

        webView = findViewById(R$id.webview);

        // 关闭广告按钮
        closeButton = findViewById(R$id.close_view_btn);
        closeLayout = findViewById(R$id.closeLayout);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(getResources().getDimension(R$dimen.close_view_corner_radius));
        gd.setColor(0x99000000);
        closeLayout.setBackground(gd);
        closeText = findViewById(R$id.close_view_text);
        rewardImg = findViewById(R$id.close_view_reward_img);

        // Called after the close-view fields are assigned, so it sees them set instead of null.
        ActivityInitializer.init(this);

        // 添加JS原生接口
        webView.addJavascriptInterface(new JavascriptBridge(this), "GalveDexActivityInterface");
        webView.setWebViewClient(new UrlOverrideWebViewClient());
        webView.setDownloadListener((url, useragent, contentDisposition, mimetype, contentLength) -> {
            this.openExternalUrl(url, useragent, contentDisposition, mimetype, contentLength);
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Every handler and setting is already in place before loadUrl, so the first page runs
        // with all of them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
    private void openExternalUrl(String url, String useragent, String contentDisposition, String mimetype, long contentLength){
        Uri uri = Uri.parse(url);
        // The download URL is opened by whichever app handles ACTION_VIEW for it; the other
        // listener arguments are not used.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GalveDexWebViewActivity.startActivityWithLog(this, intent);
    }


  public static void startActivityWithLog(Context context, Intent intent) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
      // A null intent is logged but not started.
      if (intent == null) {
          return;
      }
      context.startActivity(intent);
  }

}
