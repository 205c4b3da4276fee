package com.dalrevex.sdk.common.utils;

import android.app.Application;
import android.content.Context;

public class AppUtils {

    /**
     * Name of the current process (Android 9 and later).
     */
    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
