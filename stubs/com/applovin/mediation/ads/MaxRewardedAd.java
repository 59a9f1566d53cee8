// Stand-in for AppLovin MAX's MaxRewardedAd (an ad service that can't be had here): one instance per unit; a shown
// ad starts and completes its video and rewards the user between displayed and hidden, unless a test has the user
// close it first. See StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static boolean closeNextEarly;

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

    /**
     * A test's own call: the user closes the next shown rewarded ad once its video starts, unrewarded.
     */
    public static synchronized void closeNextEarly() {
        closeNextEarly = true;
    }

    public void showAd() {
        show(null);
    }

    @Override
    void played(MaxAd ad) {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted(ad);
        synchronized (MaxRewardedAd.class) {
            if (closeNextEarly) {
                closeNextEarly = false;
                return;
            }
        }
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
