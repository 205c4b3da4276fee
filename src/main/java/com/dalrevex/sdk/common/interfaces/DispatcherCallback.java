/*
 * A DispatcherSuccess that DispatcherManager also sends failures to.
 */
package com.dalrevex.sdk.common.interfaces;

public interface DispatcherCallback<T> extends DispatcherSuccess<T> {
    void onFailure(int code, String message);

    void onError(Exception e);
}
