// Stand-in for the platform's server API client. No network: each request answers from a data
// file beside this class, posted to the main looper like a server reply.
package com.dalrevex.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionLoginUIConfig;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HttpClient {
    private static final Gson GSON = new Gson();
    private static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void getLoginUIConfig(DispatcherCallback<UnionLoginUIConfig> callback) {
        request("login_ui_config.json", UnionLoginUIConfig.class, callback);
    }

    public void getAdPositions(DispatcherCallback<List<AdPosition>> callback) {
        request("ad_positions.json", new TypeToken<List<AdPosition>>() {}.getType(), callback);
    }

    // The store's product catalogue, keyed by product id.
    public void getProducts(DispatcherCallback<Map<String, UnionSku>> callback) {
        request("products.json", new TypeToken<Map<String, UnionSku>>() {}.getType(), callback);
    }

    private <T> void request(final String file, final Type type, final DispatcherCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T data;
            try (InputStream in = HttpClient.class.getResourceAsStream(file)) {
                if (in == null) {
                    callback.onFailure(404, file + " not found");
                    return;
                }
                data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
            } catch (IOException | JsonParseException e) {
                callback.onFailure(500, e.getMessage());
                return;
            }
            callback.onSuccess(file, data);
        });
    }
}
