package bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import base.BaseWebViewActivity;

import com.galvedex.sdk.GalveDexSDK;

/**
 * JS 接口 "GalveDexActivityInterface": the ad page's calls, passed on to the listener on the main thread
 */
public class JavascriptBridge {

    // the page showing this bridge's WebView; the preloaded one sets it when it opens
    public BaseWebViewActivity activity;

    public JavascriptBridge(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void userInteraction(String interactionType) {
        new Handler(Looper.getMainLooper()).post(() ->
                GalveDexSDK.getListener().onUserInteraction(GalveDexSDK.getCurrentPlacement(), interactionType));
    }

    @JavascriptInterface
    public void close(int jsBridge) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null) {
                activity.closeAd(jsBridge);
            }
        });
    }
}
