// Stand-in for Chartboost SDK 9's com.chartboost.sdk.Chartboost: start reports success on the main
// looper and keeps the application context.
package com.chartboost.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;

public class Chartboost {
    private static Context context;
    private static boolean started;

    public static void startWithAppId(Context context, String appId, String appSignature, final StartCallback callback) {
        Chartboost.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                started = true;
                callback.onStartCompleted(null);
            }
        });
    }

    public static boolean isSdkStarted() {
        return started;
    }

    /**
     * Not in the real SDK: the stand-in's own check, for its ads, whether the started SDK's device
     * has a network connection.
     */
    public static boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
