// Stand-in for AppLovin MAX's MaxAd (an ad service that can't be had here): one ad of a unit as shown to callbacks.
package com.applovin.mediation;

public class MaxAd {
    private static int creatives;

    private final String adUnitId;
    private final String creativeId;
    private final String placement;

    public MaxAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.creativeId = "creative-" + (++creatives);
        this.placement = placement;
    }

    public String getNetworkName() {
        return "StandIn";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkPlacement() {
        return "standin-" + adUnitId;
    }

    public double getRevenue() {
        return 0.001;
    }
}
