package com.dalrevex.sdk.common.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package. 0 means there is no such resource.
 */
public class Resource {

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMipmap(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
