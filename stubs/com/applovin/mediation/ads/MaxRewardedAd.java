// Stand-in for AppLovin MAX's MaxRewardedAd (an ad service that can't be had here): one instance per unit; a shown
// ad starts and completes its video and rewards the user between displayed and hidden. See StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void showAd() {
        show(null);
    }

    @Override
    void played(MaxAd ad) {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted(ad);
        rewardedListener.onRewardedVideoCompleted(ad);
        rewardedListener.onUserRewarded(ad, new MaxReward(1, "reward"));
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) {
            instances.remove(adUnitId);
        }
    }
}
