package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.applovin.GoogleMobileAdsConsentManager;
import com.dalrevex.sdk.applovin.UnionAdManager;
import com.dalrevex.sdk.applovin.storage.UnionAdStorage;
import com.dalrevex.sdk.storage.UIDataStorage;
import com.google.android.ump.UserMessagingPlatform;
import com.vungle.ads.VungleAds;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric keeps one class loader for every test of a configuration, so static state carries
 * over from test to test; reset() gives each test a freshly started game's state.
 */
public final class GameTestSupport {

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{UnionSDK.class, UnionAdManager.class, UIDataStorage.class, AppLovinSdk.class,
                VungleAds.class, Chartboost.class, UserMessagingPlatform.class, GoogleMobileAdsConsentManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    clear(f);
                }
            }
        }
        for (String name : new String[]{"loginWaitInit", "sdkInit", "callLua", "shareInfo", "showAdRewarded"}) {
            clear(PlatformGoatgame.class.getDeclaredField(name));
        }
        Field positions = UnionAdStorage.class.getDeclaredField("positions");
        positions.setAccessible(true);
        ((Map<?, ?>) positions.get(null)).clear();
    }

    private static void clear(Field f) throws Exception {
        f.setAccessible(true);
        f.set(null, f.getType() == boolean.class ? (Object) false : null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** The messages logged under that tag, in order. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Every call that reached JS, in order. */
    public static List<String> js() {
        return logs("CocosJS");
    }

    /** The data of every JS call made under that name, in order. */
    public static List<String> jsData(String func) {
        List<String> data = new ArrayList<>();
        String prefix = "GD.instance.mgr_ad.callByNative('" + func + "','";
        for (String call : js()) {
            if (call.startsWith(prefix)) {
                data.add(call.substring(prefix.length(), call.length() - 2));
            }
        }
        return data;
    }

    /** The data of the last JS call made under that name, null when none. */
    public static String lastJs(String func) {
        List<String> data = jsData(func);
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    /** The tracked events, as "track <event> <values>" lines. */
    public static List<String> tracked() {
        return logs("SDKLogManager");
    }
}
