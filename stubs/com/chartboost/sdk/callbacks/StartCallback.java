// Stand-in for Chartboost's com.chartboost.sdk.callbacks.StartCallback.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    /**
     * startError is null when the SDK started.
     */
    void onStartCompleted(StartError startError);
}
