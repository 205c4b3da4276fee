package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest. Values are read on every call, so the
 * single instance only keeps the application context.
 */
public class MetaData {
    private static final MetaData instance = new MetaData();
    private Context context;

    private MetaData() {
    }

    public static MetaData getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The manifest turns numbers and booleans into Integer, Float or Boolean values, so every
     * value is returned as its string form, for example 1001 as "1001". An absent key reads as "".
     */
    public String getValue(String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getGameId() {
        return getValue("UNION_GAME_ID");
    }

    public boolean isSandbox() {
        return "true".equals(getValue("UNION_SANDBOX"));
    }
}
