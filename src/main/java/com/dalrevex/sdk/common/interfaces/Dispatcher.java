package com.dalrevex.sdk.common.interfaces;

/**
 * Common type of the callbacks handed to the SDK. DispatcherManager delivers a result according
 * to which sub-interface the callback implements.
 */
public interface Dispatcher<T> {
}
