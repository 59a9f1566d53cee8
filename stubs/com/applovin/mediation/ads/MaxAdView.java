// Stand-in for AppLovin MAX's MaxAdView (an ad service that can't be had here): a banner view showing its unit's
// name, whose load ends on the main thread shortly after loadAd (StandInAd.failNextLoads applies to it too).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final StandInAd loader;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setTextColor(Color.DKGRAY);
        text.setText("Ad: " + adUnitId);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loader = new StandInAd(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        loader.setListener(listener);
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void destroy() {
        loader.destroy();
    }
}
