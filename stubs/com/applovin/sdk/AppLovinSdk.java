// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdk: one instance per app; initialize reports
// success on the main looper with a configuration whose country comes from the device locale.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public static final String VERSION = "13.0.0";

    private static AppLovinSdk instance;
    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * Null until initialization completes.
     */
    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public void initialize(final AppLovinSdkInitializationConfiguration initConfig, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Here test mode is on whenever any test device id is given, and the country comes
                // from the device locale. The real SDK checks this device's advertising id and
                // gets the user's country from AppLovin's servers.
                configuration = new AppLovinSdkConfiguration(!initConfig.getTestDeviceAdvertisingIds().isEmpty(),
                        context.getResources().getConfiguration().getLocales().get(0).getCountry());
                listener.onSdkInitialized(configuration);
            }
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
