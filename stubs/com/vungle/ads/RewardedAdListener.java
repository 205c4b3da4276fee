// Stand-in for Vungle's com.vungle.ads.RewardedAdListener (with the methods of the listeners it
// extends).
package com.vungle.ads;

public interface RewardedAdListener {
    void onAdLoaded(BaseAd ad);

    void onAdFailedToLoad(BaseAd ad, VungleError vungleError);

    void onAdStart(BaseAd ad);

    void onAdImpression(BaseAd ad);

    void onAdRewarded(BaseAd ad);

    void onAdEnd(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdLeftApplication(BaseAd ad);

    void onAdFailedToPlay(BaseAd ad, VungleError vungleError);
}
