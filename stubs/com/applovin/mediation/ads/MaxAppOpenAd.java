// Stand-in for AppLovin MAX's MaxAppOpenAd (an ad service that can't be had here); see StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxAppOpenAd extends StandInAd {
    public MaxAppOpenAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void showAd(String placement) {
        show(placement);
    }
}
