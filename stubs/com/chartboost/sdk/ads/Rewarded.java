// Stand-in for Chartboost's com.chartboost.sdk.ads.Rewarded: caches one rewarded ad for its
// location and shows it, answering on the main looper. Before start the cache fails with
// SESSION_NOT_STARTED, offline with INTERNET_UNAVAILABLE, for an empty location with NO_AD_FOUND;
// a show reports shown, impression, reward, then dismiss.
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Rewarded {
    private final String location;
    private final RewardedCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cached;

    /**
     * The mediation argument is ignored here.
     */
    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        final CacheError error = !Chartboost.isSdkStarted() ? new CacheError(CacheError.Code.SESSION_NOT_STARTED)
                : !Chartboost.isOnline() ? new CacheError(CacheError.Code.INTERNET_UNAVAILABLE)
                : TextUtils.isEmpty(location) ? new CacheError(CacheError.Code.NO_AD_FOUND) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cached = error == null;
                callback.onAdLoaded(new CacheEvent(), error);
            }
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        final ShowError error = cached ? null : new ShowError(ShowError.Code.NO_CACHED_AD);
        cached = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdRequestedToShow(new ShowEvent());
                callback.onAdShown(new ShowEvent(), error);
                if (error != null) {
                    return;
                }
                // No ad is displayed here. Impression, reward and dismiss all fire at once in the
                // same posted task, whereas Chartboost shows a full-screen ad and reports these as
                // the viewer watches and closes it.
                callback.onImpressionRecorded(new ImpressionEvent());
                callback.onRewardEarned(new RewardEvent());
                callback.onAdDismiss(new DismissEvent());
            }
        });
    }
}
