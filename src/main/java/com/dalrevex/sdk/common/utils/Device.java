package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device values by index, filled by getDeviceId (called at app start):
 * 2 ANDROID_ID, 3 the stable device id of getDeviceId, 4 the device model, 5 the OS version.
 * 8 is the OAID, which is not available here. Every index reads null before getDeviceId runs,
 * and unknown indexes always read null.
 */
public class Device {
    private static final String PREFS_NAME = "UnionDevice";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final Map<Integer, String> values = new HashMap<>();

    public static synchronized String get(int index) {
        return values.get(index);
    }

    /**
     * Returns a random id made on first use and kept in SharedPreferences, so it stays the same
     * until the app data is cleared.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        values.put(2, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        values.put(3, deviceId);
        values.put(4, Build.MODEL);
        values.put(5, Build.VERSION.RELEASE);
        return deviceId;
    }
}
