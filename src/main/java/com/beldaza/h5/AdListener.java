package com.beldaza.h5;

/**
 * What AdManager tells the game. The rewarded callbacks carry the ad's JSON (with the account given to
 * loadRewardAd); onGalvedexAdListener carries {"code", "msg", "ext"} with codes 1-5 for the floating entrance.
 */
public interface AdListener {
    void onNativeAdClosed();

    void onSplashAdClosed();

    void onInterstitialAdFailed(String code);

    void onInterstitialAdLoaded();

    void onRewardAdFailedToShow(String code);

    void onRewardAdFailedToLoad(String code);

    void onRewardedLoaded();

    void onRewardedVideoCompleted(String json);

    void onRewardShow(String json);

    void onRewardAdClosed(String json);

    void onRewarded(String json);

    void onBannerAdLoaded();

    void onBannerAdFailed(String code);

    void onGalvedexAdListener(String json);

    void onRewardDownloadPause(String data);

    void onActiveInteraction(String placementId);

    void onActiveAdStart(String placementId);

    void onActiveAdClosed(String placementId);
}
