/*
 * Lets PreloadHelper.handleUrl claim the links the page navigates to: a claimed URL, or one whose
 * handling throws, is kept out of the WebView, and any other URL goes to the default WebViewClient
 * behaviour.
 */
package com.galvedex.sdk.activity;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import util.PreloadHelper;

/**
 * 基本的 WebViewClient
 */
public final class UrlOverrideWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
        // The request URL is read only on Lollipop and later; earlier versions always fall through
        // to the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            try {
                // 调用 handleUrl 尝试处理 url
                if (PreloadHelper.handleUrl(url)) {
                    return true;
                }
            } catch (Throwable t) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

}
