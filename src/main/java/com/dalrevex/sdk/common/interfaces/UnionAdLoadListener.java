package com.dalrevex.sdk.common.interfaces;

import com.google.gson.JsonObject;

/**
 * Callbacks of one ad source. sender names the source, for example "Max" or "Vungle".
 */
public interface UnionAdLoadListener {
    void onSdkInitSuccess(String sender, JsonObject data);

    void onSdkInitFail(String sender, JsonObject data);

    void onAdLoadStart(String sender);

    void onAdLoadSuccess(String sender, String data);

    void onAdLoadFail(String sender, int code, String message);
}
