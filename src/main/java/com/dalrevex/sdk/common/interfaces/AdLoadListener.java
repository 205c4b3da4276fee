/*
 * Load callbacks with string data only, without a sender name.
 */
package com.dalrevex.sdk.common.interfaces;

public interface AdLoadListener {
    void onAdLoadSuccess(String data);

    void onAdLoadFail(String message);

    void onAdLoadStart();
}
