/*
 * Adds onComplete to the success, failure and error callbacks.
 */
package com.dalrevex.sdk.common.interfaces;

public interface DispatcherAllCallback<T> extends DispatcherCallback<T> {
    void onComplete();
}
