package com.dalrevex.sdk.base.api;

import android.app.Application;

import com.dalrevex.sdk.lifecycle.AppLifecycleMonitor;

/**
 * Base application of games using the SDK: registers AppLifecycleMonitor at start.
 */
public class UnionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLifecycleMonitor.getInstance().init(this);
    }
}
