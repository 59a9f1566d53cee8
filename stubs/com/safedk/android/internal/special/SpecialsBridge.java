// Stand-in for SafeDK's SpecialsBridge (an ad-monitoring library that can't be had here): it passes the call on.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public class SpecialsBridge {
    public static void maxAdViewDestroy(MaxAdView adView) {
        adView.destroy();
    }
}
