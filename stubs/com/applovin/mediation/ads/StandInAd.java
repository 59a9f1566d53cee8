// Stand-in for AppLovin MAX's full-screen ads (an ad service that can't be had here): what MaxInterstitialAd,
// MaxRewardedAd and MaxAppOpenAd share. A load ends on the main thread shortly after loadAd; showAd on a ready ad
// calls displayed, then hidden; on an ad that isn't ready it fails display. No network, nothing drawn.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class StandInAd {
    public static final int NO_FILL = 204;
    public static final int NOT_READY = -24;

    private static final Map<String, Integer> failingLoads = new HashMap<>();

    final String adUnitId;
    final Handler handler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private boolean ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * A test's own call: the next count loads of the unit fail with NO_FILL.
     */
    public static synchronized void failNextLoads(String adUnitId, int count) {
        failingLoads.put(adUnitId, count);
    }

    private static synchronized boolean takeFailure(String adUnitId) {
        Integer left = failingLoads.get(adUnitId);
        if (left == null || left <= 0) {
            return false;
        }
        failingLoads.put(adUnitId, left - 1);
        return true;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (takeFailure(adUnitId)) {
                    ready = false;
                    listener.onAdLoadFailed(adUnitId, new MaxError(NO_FILL, "No fill"));
                } else {
                    ready = true;
                    listener.onAdLoaded(new MaxAd(adUnitId, null));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    void show(String placement) {
        final boolean shown = ready;
        final MaxAd ad = new MaxAd(adUnitId, placement);
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!shown) {
                    listener.onAdDisplayFailed(ad, new MaxError(NOT_READY, "Ad not ready"));
                    return;
                }
                listener.onAdDisplayed(ad);
                played(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /**
     * Between displayed and hidden; the rewarded ad plays its video and rewards here.
     */
    void played(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
