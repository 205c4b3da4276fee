// Stand-in for Vungle's com.vungle.ads.RewardedAd: loads one rewarded ad for its placement and
// plays it, answering on the main looper. Offline the load fails with NETWORK_UNREACHABLE, an
// empty placement with PLACEMENT_NOT_FOUND; a play reports start, impression, reward, then end.
package com.vungle.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedAd extends BaseAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdListener adListener;
    private boolean loaded;
    private String userId;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
        this.context = context;
    }

    public void setAdListener(RewardedAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads for the placement; the ad markup of a bidding load is not used by the stand-in.
     */
    public void load(String adMarkup) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final VungleError error = info == null || !info.isConnected()
                ? new VungleError(VungleError.NETWORK_UNREACHABLE, "Network error. Please check if network is available and permission for network access is granted.")
                : TextUtils.isEmpty(placementId) ? new VungleError(VungleError.PLACEMENT_NOT_FOUND, "Placement is not valid") : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (loaded) {
                    adListener.onAdLoaded(RewardedAd.this);
                } else {
                    adListener.onAdFailedToLoad(RewardedAd.this, error);
                }
            }
        });
    }

    public Boolean canPlayAd() {
        return loaded;
    }

    /**
     * The user id that the reward postback carries.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void play(Context context) {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdStart(RewardedAd.this);
                adListener.onAdImpression(RewardedAd.this);
                adListener.onAdRewarded(RewardedAd.this);
                adListener.onAdEnd(RewardedAd.this);
            }
        });
    }

    @Override
    public String toString() {
        return "RewardedAd{placementId=" + placementId + ", userId=" + userId + "}";
    }
}
