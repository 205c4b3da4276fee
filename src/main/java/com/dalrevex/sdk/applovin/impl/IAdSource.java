package com.dalrevex.sdk.applovin.impl;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.UnionAdListener;
import com.dalrevex.sdk.common.interfaces.UnionAdLoadListener;

/**
 * One ad network behind UnionAdManager: its init, the load and show of one rewarded ad, and the
 * state the manager asks for before showing.
 */
public interface IAdSource {
    void initialize(Activity activity, Dispatcher<JsonObject> dispatcher);

    boolean isInitialized(Activity activity);

    /**
     * Loads, first initializing the network when a source needs that.
     */
    void initToLoadAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdLoadListener listener);

    void loadAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdLoadListener listener);

    void showAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdListener listener);

    void setUserIdentifier(Activity activity, String userId);

    /**
     * Whether an ad can be shown now; may start a load as a side effect.
     */
    boolean isAdReadyToLoad(Activity activity, AdPosition adPosition);

    boolean isAdReady(Activity activity, AdPosition adPosition);

    /**
     * Whether a load has been started, whatever its outcome so far.
     */
    boolean isAdLoad(Activity activity, AdPosition adPosition);

    /**
     * JSON describing the last shown ad, or "".
     */
    String getAdInfo();

    /**
     * The server-to-server payload for a show; also stores requestId and customData in adPosition.
     */
    String generateS2SData(Activity activity, AdPosition adPosition, UnionRole role);

    void destroy();
}
