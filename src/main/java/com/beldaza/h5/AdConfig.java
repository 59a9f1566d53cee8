package com.beldaza.h5;

/**
 * Ad unit ids of the MAX units AdManager creates.
 */
public class AdConfig {
    public static String GroMoreInterstitialAdUnitId = "YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID";
    public static String GroMoreRewrdVideoAdUnitId = "YOUR_APPLOVIN_REWARDED_AD_UNIT_ID";
    public static String GroMoreBannerAdUnitId = "YOUR_APPLOVIN_BANNER_AD_UNIT_ID";
    public static String GroMoreVideoInterstitialAdUnitId = "YOUR_APPLOVIN_VIDEO_INTERSTITIAL_AD_UNIT_ID";
}
