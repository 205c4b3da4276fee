// Stand-in for the platform's tracking client: instead of sending events to the tracking server,
// it logs each event with its values.
package com.dalrevex.sdk.event;

import android.util.Log;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKLogManager {
    private static final Gson GSON = new Gson();
    private static SDKLogManager instance;

    public static synchronized SDKLogManager getInstance() {
        if (instance == null) {
            instance = new SDKLogManager();
        }
        return instance;
    }

    public Event with(String event) {
        return new Event(event);
    }

    public static class Event {
        private final String event;
        private final Map<String, Object> values = new LinkedHashMap<>();

        Event(String event) {
            this.event = event;
        }

        public Event put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public void track() {
            Log.i("SDKLogManager", "track " + event + " " + GSON.toJson(values));
        }
    }
}
