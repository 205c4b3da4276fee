/*
 * DispatcherManager sends only successes to this kind; failures are dropped.
 */
package com.dalrevex.sdk.common.interfaces;

public interface DispatcherSuccess<T> extends Dispatcher<T> {
    void onSuccess(String message, T data);
}
