package com.dalrevex.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the application context and the activity in front. An activity becomes the front one
 * when it is created, started or resumed; when the front activity is destroyed there is none
 * until another one comes forward.
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleMonitor instance = new AppLifecycleMonitor();
    private Context appContext;
    private Activity activity;

    private AppLifecycleMonitor() {
    }

    public static AppLifecycleMonitor getInstance() {
        return instance;
    }

    /**
     * Called once from Application.onCreate. A new application has no activity yet.
     */
    public void init(Application application) {
        appContext = application.getApplicationContext();
        activity = null;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Context getAppContext() {
        return appContext;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
