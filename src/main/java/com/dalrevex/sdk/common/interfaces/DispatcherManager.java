package com.dalrevex.sdk.common.interfaces;

/**
 * Hands a result to a dispatcher of whichever kind it is. A null dispatcher, or one whose kind
 * has no such method (a DispatcherSuccess gets no failures), gets nothing.
 */
public class DispatcherManager {
    private static final DispatcherManager instance = new DispatcherManager();

    private DispatcherManager() {
    }

    public static DispatcherManager getInstance() {
        return instance;
    }

    public <T> void onSuccess(Dispatcher<T> dispatcher, String message, T data) {
        if (dispatcher instanceof DispatcherSuccess) {
            ((DispatcherSuccess<T>) dispatcher).onSuccess(message, data);
        }
    }

    public <T> void onFailure(Dispatcher<T> dispatcher, int code, String message) {
        if (dispatcher instanceof DispatcherCallback) {
            ((DispatcherCallback<T>) dispatcher).onFailure(code, message);
        }
    }
}
