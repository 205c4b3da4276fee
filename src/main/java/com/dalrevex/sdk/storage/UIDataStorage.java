/*
 * Keeps the login screen's UI configuration in a static field and answers per-login-type icon and
 * display-name lookups from it. init fetches the configuration through HttpClient and, on success,
 * stores it and loads the background image through Glide with rounded corners ahead of use. getCfg
 * starts a fetch when nothing is stored, while getThirdIcon and getThirdName return an empty
 * string until a configuration has arrived.
 */
package com.dalrevex.sdk.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionLoginUIConfig;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.utils.Screen;
import com.dalrevex.sdk.http.HttpClient;
import com.dalrevex.sdk.lifecycle.AppLifecycleMonitor;

public class UIDataStorage {

    /**
     * Replaced by every successful fetch, even with a null model; the error and failure callbacks
     * never change it.
     */
    private static UnionLoginUIConfig uiConfig;
    public static RequestOptions option;
    public static void init(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        option = new RequestOptions().transform(new RoundedCorners(Screen.getPixelsFromDp(ctx, 8)));

        HttpClient.getInstance().getLoginUIConfig(new DispatcherCallback<UnionLoginUIConfig>() {
            @Override
            public void onSuccess(String id, UnionLoginUIConfig model) {
                uiConfig = model;
                // Glide gets the application context so the load is not tied to an activity's
                // lifecycle; the empty target discards the drawable, leaving only Glide's caches
                // filled.
                if (uiConfig != null && !TextUtils.isEmpty(uiConfig.content.unionUIBgImage)) {
                    Glide.with(appContext).load(uiConfig.content.unionUIBgImage).apply(option).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }

            // Errors and failures are ignored, so uiConfig keeps its earlier value and a later
            // getCfg on a null config requests again.
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFailure(int code, String rawResponse) {
            }
        });
    }

    public static UnionLoginUIConfig getCfg() {
        // init only starts the request; unless its callback runs before init returns, this call
        // still returns null and a later call sees the result.
        if (uiConfig == null) {
            init(AppLifecycleMonitor.getInstance().getAppContext());
        }
        return uiConfig;
    }

    public static String translateType(String type) {
        // type must be non-null because equals is called on it; the two constants map to names
        // getThirdIcon and getThirdName also accept, and any other value is returned unchanged.
        if (type.equals(UnionConstants.LOGIN_TYPE_HUAWEI)) {
            return "HuaWei";
        } else if (type.equals(UnionConstants.LOGIN_TYPE_GID)) {
            return "goat";
        } else {
            return type;
        }
    }

    public static String getThirdIcon(String type) {
        // Reading the field directly rather than through getCfg means a missing configuration
        // yields an empty string without starting a fetch.
        if (uiConfig == null) {
            return "";
        }

        // Matching is exact and case-sensitive; translated names and raw constants reach the same
        // entry, visitor is read from the content section, and unknown types give an empty string.
        if (type.equals("google")) {
            return getCfg().thirdTypeLoginConfig.googleIconCdn;
        } else if (type.equals("facebook")) {
            return getCfg().thirdTypeLoginConfig.facebookIconCdn;
        } else if (type.equals("pgs")) {
            return getCfg().thirdTypeLoginConfig.pgsIconCdn;
        } else if (type.equals("vk")) {
            return getCfg().thirdTypeLoginConfig.vkIconCdn;
        } else if (type.equals("HuaWei") || type.equals(UnionConstants.LOGIN_TYPE_HUAWEI)) {
            return getCfg().thirdTypeLoginConfig.huaweiIconCdn;
        } else if (type.equals("goat") || type.equals(UnionConstants.LOGIN_TYPE_GID)) {
            return getCfg().thirdTypeLoginConfig.gIconCdn;
        } else if (type.equals("common")) {
            return getCfg().thirdTypeLoginConfig.commonIconCdn;
        } else if (type.equals("visitor")) {
            return getCfg().content.unionUiVisitorIcon;
        }
        return "";
    }

    public static String getThirdName(String type) {
        // Same guard and type matching as getThirdIcon, returning the shown names instead of icon
        // values.
        if (uiConfig == null) {
            return "";
        }
        if (type.equals("google")) {
            return getCfg().thirdTypeLoginConfig.googleShownName;
        } else if (type.equals("facebook")) {
            return getCfg().thirdTypeLoginConfig.facebookShownName;
        } else if (type.equals("pgs")) {
            return getCfg().thirdTypeLoginConfig.pgsShownName;
        } else if (type.equals("vk")) {
            return getCfg().thirdTypeLoginConfig.vkShownName;
        } else if (type.equals("HuaWei") || type.equals(UnionConstants.LOGIN_TYPE_HUAWEI)) {
            return getCfg().thirdTypeLoginConfig.huaweiShownName;
        } else if (type.equals("goat") || type.equals(UnionConstants.LOGIN_TYPE_GID)) {
            return getCfg().thirdTypeLoginConfig.gShownName;
        } else if (type.equals("common")) {
            return getCfg().thirdTypeLoginConfig.commonShownName;
        } else if (type.equals("visitor")) {
            return getCfg().content.unionUiVisitorName;
        }
        return "";
    }
}
