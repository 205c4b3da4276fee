/*
 * Adds play callbacks to the load ones. ChartboostAdSource sends each with sender Chartboost and
 * JSON holding networkName, plus errorCode and errorMessage on failures.
 */
package com.dalrevex.sdk.common.interfaces;

import com.google.gson.JsonObject;

public interface UnionAdListener extends UnionAdLoadListener {
    void onAdPlayStart(String sender, JsonObject data);

    void onAdPlayClose(String sender, JsonObject data);

    void onAdPlayClicked(String sender, JsonObject data);

    void onAdPlayFailed(String sender, JsonObject data);

    void onAdPlayReward(String sender, JsonObject data);
}
