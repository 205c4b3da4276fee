// Stand-in for the platform's ad revenue tracker (com.dalrevex.sdk.base.event.SDKTrackManager),
// which the ad module reaches by reflection: tracks the event with all its values through
// SDKLogManager.
package com.dalrevex.sdk.base.event;

import android.content.Context;

import com.dalrevex.sdk.event.SDKLogManager;

import java.util.HashMap;
import java.util.Map;

public class SDKTrackManager {
    private static SDKTrackManager instance;

    public static synchronized SDKTrackManager getInstance() {
        if (instance == null) {
            instance = new SDKTrackManager();
        }
        return instance;
    }

    /**
     * Tracks eventName with the revenue and the entries of both maps.
     */
    public void trackAdPaidEvent(Context context, String eventName, Double revenue, HashMap<String, Object> firebaseParams, HashMap<String, Object> adjustParams) {
        SDKLogManager.Event event = SDKLogManager.getInstance().with(eventName).put("revenue", revenue);
        for (Map.Entry<String, Object> entry : firebaseParams.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Object> entry : adjustParams.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
        }
        event.track();
    }
}
