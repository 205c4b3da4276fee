package com.dalrevex.sdk.common.utils;

import android.content.Context;

public class Screen {

    /**
     * dp converted to pixels for the screen density, rounded to the nearest pixel.
     */
    public static int getPixelsFromDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
