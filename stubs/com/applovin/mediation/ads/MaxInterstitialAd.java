// Stand-in for AppLovin MAX's MaxInterstitialAd (an ad service that can't be had here); see StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends StandInAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void showAd() {
        show(null);
    }
}
