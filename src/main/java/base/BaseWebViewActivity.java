/*
 * Base of the ad pages. Subclasses supply the WebView, and every close reports the current
 * placement to the SDK listener before the activity finishes. The back key first steps back
 * through the WebView's history.
 */
package base;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.galvedex.sdk.GalveDexSDK;

/**
 * 广告页基类: the close layout's views and closing
 */
public abstract class BaseWebViewActivity extends Activity {

    /**
     * Public so that ActivityInitializer can attach the click listener, which means closeButton
     * must be set before init runs.
     */
    public View closeButton;
    public View closeText;
    public View closeLayout;
    public View rewardImg;

    public abstract WebView getWebView();

    /** 关闭广告页: the listener hears onInteractiveAdsHidden, then the page finishes */
    public void closeAd(int jsBridge) {
        // Runs before finish(), so the listener hears of the close while the page still exists.
        GalveDexSDK.getListener().onInteractiveAdsHidden(GalveDexSDK.getCurrentPlacement(), jsBridge);
        finish();
    }

    @Override
    public void onBackPressed() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no history to go back to, back closes the page with jsBridge 0, the same value
            // the close button passes.
            closeAd(0);
        }
    }
}
