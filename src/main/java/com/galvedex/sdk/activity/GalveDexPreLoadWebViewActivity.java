/*
 * Shows a WebView that was created and loaded elsewhere and kept in the static preloadWebView,
 * instead of building a new one. onCreate detaches that view from any earlier parent, attaches it
 * under the close controls and points the shared jsBridge at this activity. finish reloads the
 * preload URL so the view is ready for the next time it is opened.
 */
package com.galvedex.sdk.activity;

import base.ActivityInitializer;
import base.BaseWebViewActivity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import bridge.JavascriptBridge;

import com.galvedex.R$dimen;
import com.galvedex.R$id;
import com.galvedex.R$layout;
import com.galvedex.sdk.GalveDexSDK;

public class GalveDexPreLoadWebViewActivity extends BaseWebViewActivity {

    public static WebView preloadWebView;
    public static JavascriptBridge jsBridge;

    @Override
    public final WebView getWebView() {
        return preloadWebView;
    }

    @Override
    public final void finish() {
        if(preloadWebView != null) {
            preloadWebView.loadUrl(String.format(GalveDexSDK.getPreloadPlacementUrl(),GalveDexSDK.getPreloadSk(),GalveDexSDK.getGAID()));
        }
        super.finish();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R$layout.activity_app_luck_pre_load_web_view);

        try {
            // With no preloaded view, the activity shows only its inflated layout and none of the
            // close controls are bound.
            if (preloadWebView == null) {
                return;
            }
            ViewParent parent = preloadWebView.getParent();
            // A View can have only one parent, so it must be removed from its old container first,
            // or addView throws IllegalStateException.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(preloadWebView);
            }
            jsBridge.activity = this;
            ConstraintLayout constraintLayout = findViewById(R$id.preloadWebviewActivity);
            ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 0 is ConstraintLayout.LayoutParams.PARENT_ID, which pins the view's start and top
            // edges to the container.
            constraintLayoutParams.startToStart = 0;
            constraintLayoutParams.topToTop = 0;
            preloadWebView.setLayoutParams(constraintLayoutParams);
            // Index 0 puts the WebView first in drawing order, so the close controls drawn after
            // it stay on top.
            constraintLayout.addView(preloadWebView, 0);

            closeButton = findViewById(R$id.close_view_btn);
            closeText = findViewById(R$id.close_view_text);
            closeLayout = findViewById(R$id.closeLayout);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(getResources().getDimension(R$dimen.close_view_corner_radius));
            gd.setColor(0x99000000);
            closeLayout.setBackground(gd);

            rewardImg = findViewById(R$id.close_view_reward_img);

            ActivityInitializer.init(this);
        }catch (Throwable t){

        }
    }

}
