// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd: loads one rewarded ad for
// its ad unit and shows it, answering on the main looper. Offline the load fails with -1000, an
// empty ad unit gets no fill; a show reports displayed, revenue, reward, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /** The loaded ad, null until a load succeeds and again once it is shown. */
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final MaxError error = info == null || !info.isConnected()
                ? new MaxError(MaxError.NETWORK_ERROR, "No network connection")
                : TextUtils.isEmpty(adUnitId) ? new MaxError(MaxError.NO_FILL, "No fill") : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                    return;
                }
                loadedAd = new MaxAd(adUnitId, null);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Shows the loaded ad under the given placement. The custom data would go to the server's
     * postback, which the stand-in has none of.
     */
    public void showAd(String placement, String customData) {
        final MaxAd ad = new MaxAd(adUnitId, placement);
        loadedAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                listener.onUserRewarded(ad, new MaxReward("", 0));
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        loadedAd = null;
    }
}
