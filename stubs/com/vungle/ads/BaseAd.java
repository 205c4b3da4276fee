// Stand-in for Vungle's com.vungle.ads.BaseAd: the ad object passed to listener callbacks.
package com.vungle.ads;

public abstract class BaseAd {
    protected final String placementId;

    protected BaseAd(String placementId) {
        this.placementId = placementId;
    }
}
