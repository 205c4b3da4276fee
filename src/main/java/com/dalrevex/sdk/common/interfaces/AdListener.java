/*
 * Playback callbacks without sender or JSON; failure and reward pass strings.
 */
package com.dalrevex.sdk.common.interfaces;

public interface AdListener {
    void onAdPlayStart();

    void onAdPlayEnd();

    void onAdPlayClose();

    void onAdPlayClicked();

    void onAdPlayFailed(String message);

    void onAdPlayReward(String reward);
}
