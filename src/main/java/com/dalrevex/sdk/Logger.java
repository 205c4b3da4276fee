package com.dalrevex.sdk;

import android.util.Log;

public class Logger {
    private static final String TAG = "DalrevexSDK";

    /**
     * Logs all arguments on one line, separated by spaces. A null argument prints as "null".
     */
    public static void print(Object... args) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(' ');
            }
            line.append(args[i]);
        }
        Log.d(TAG, line.toString());
    }
}
