// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd: the rewarded ad a MaxRewardedAd
// loaded or showed. The stand-in serves its own ads, so the network is "AppLovin" and no revenue
// is defined.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String placement;

    public MaxAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return MaxAdFormat.REWARDED;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    /**
     * The placement given to showAd, null before a show.
     */
    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "undefined";
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + getFormat().getDisplayName() + ", network=" + getNetworkName() + ", placement=" + placement + "}";
    }
}
