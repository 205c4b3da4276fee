package com.dalrevex.sdk.applovin.storage;

import android.app.Activity;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.http.HttpClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game's ad positions as the server lists them, kept by identify in the server's order.
 */
public class UnionAdStorage {
    private static final Map<String, AdPosition> positions = new LinkedHashMap<>();

    /**
     * Asks the server for the positions and replaces the kept ones. On success the dispatcher gets
     * their ids; a failure is only logged (and passed on if the dispatcher takes failures).
     */
    public static void requestAdPosition(Activity activity, final DispatcherSuccess<Set<String>> dispatcher) {
        Logger.print("UnionAdStorage", "requestAdPosition", activity);
        HttpClient.getInstance().getAdPositions(new DispatcherCallback<List<AdPosition>>() {
            @Override
            public void onSuccess(String sender, List<AdPosition> data) {
                positions.clear();
                for (AdPosition position : data) {
                    positions.put(position.identify, position);
                }
                DispatcherManager.getInstance().onSuccess(dispatcher, sender, new LinkedHashSet<>(positions.keySet()));
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.print("UnionAdStorage", "requestAdPosition onFailure", code, message);
                DispatcherManager.getInstance().onFailure(dispatcher, code, message);
            }

            @Override
            public void onError(Exception e) {
                Logger.print("UnionAdStorage", "requestAdPosition onError", e);
                DispatcherManager.getInstance().onFailure(dispatcher, -1, e.getMessage());
            }
        });
    }

    /**
     * The position with this identify, or null when the server did not list it.
     */
    public static AdPosition getAdPosition(String id) {
        return positions.get(id);
    }

    /**
     * The first listed position's identify, or null when none is kept.
     */
    public static String getFirstKey() {
        return positions.isEmpty() ? null : positions.keySet().iterator().next();
    }
}
