package com.dalrevex.sdk.applovin.event;

import android.app.Activity;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.event.SDKLogManager;

/**
 * Ad module events: onlyLog writes the debug log, report tracks the event.
 */
public class LogManager {

    public static void onlyLog(String event, String source, String id, String unitId, String code, String message) {
        Logger.print("LogManager", event, source, id, unitId, code, message);
    }

    /**
     * Tracks "ad_" + action (open, close, reward, fail) with the position, its request and the
     * role it was shown for.
     */
    public static void report(Activity activity, String action, AdPosition adPosition, String customData, String networkName, boolean isFocusClose, String sender, UnionRole role) {
        SDKLogManager.getInstance().with("ad_" + action)
                .put("identify", adPosition.identify)
                .put("unit_id", adPosition.advertise.identify)
                .put("request_id", adPosition.requestId)
                .put("custom_data", customData)
                .put("network_name", networkName)
                .put("is_focus_close", isFocusClose)
                .put("sender", sender)
                .put("server_id", role.getServerId())
                .put("role_id", role.getRoleId())
                .track();
    }
}
