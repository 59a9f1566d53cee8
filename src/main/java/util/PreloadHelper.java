package util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bridge.JavascriptBridge;

import com.galvedex.sdk.GalveDexSDK;
import com.galvedex.sdk.activity.GalveDexPreLoadWebViewActivity;
import com.galvedex.sdk.activity.UrlOverrideWebViewClient;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 预加载: warms up the preload sk's page, and hands URLs the SDK opens itself to the system
 */
public class PreloadHelper {

    /** on the main thread: the preload sk's page in a kept WebView, then the SDK is initialised */
    public static void warmUp(Set<String> loadedPlacements, String preloadSk, String gaid) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (StringUtils.isNotEmpty(preloadSk)) {
                    WebView webView = new WebView(AppContextProvider.getAppContext());
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    GalveDexPreLoadWebViewActivity.jsBridge = new JavascriptBridge(null);
                    webView.addJavascriptInterface(GalveDexPreLoadWebViewActivity.jsBridge, "GalveDexActivityInterface");
                    webView.setWebViewClient(new UrlOverrideWebViewClient());
                    webView.loadUrl(String.format(GalveDexSDK.getPreloadPlacementUrl(), preloadSk, gaid));
                    GalveDexPreLoadWebViewActivity.preloadWebView = webView;
                    loadedPlacements.add(preloadSk);
                }
                GalveDexSDK.setSDKInit(true);
            } catch (Throwable t) {
                GalveDexSDK.getListener().onInitFailed(new Error("GalveDexSDK warm up error", t));
                return;
            }
            GalveDexSDK.getListener().onInitSuccess();
        });
    }

    /** true when the SDK opened the url itself (intent and other non-web links go outside); false leaves it to the WebView */
    public static boolean handleUrl(String url) throws Exception {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = "intent".equalsIgnoreCase(scheme)
                ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GalveDexSDK.startActivityWithLog(AppContextProvider.getContext(), intent);
        return true;
    }
}
