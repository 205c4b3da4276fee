// Stand-in for the publisher's platform SDK entry point. Sign-in keeps a local guest account,
// billing is unavailable, products come from a local catalogue, sharing and store pages go through
// Android intents, ads go to UnionAdManager and tracking to SDKLogManager. Answers a server would
// give are posted to the main looper.
package com.dalrevex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrevex.sdk.applovin.UnionAdManager;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionEventParams;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionShareData;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherAllCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.Crypts;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.event.SDKLogManager;
import com.dalrevex.sdk.http.HttpClient;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.share.ShareLinkPicture;
import com.dalrevex.sdk.storage.UIDataStorage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UnionSDK {
    // Google Play Billing's BILLING_UNAVAILABLE response code.
    private static final int BILLING_UNAVAILABLE = 3;
    private static final Gson GSON = new Gson();
    private static UnionSDK instance;
    private UnionListener listener;
    private String language = "";
    private boolean hbLogsClosed;

    public static synchronized UnionSDK getInstance() {
        if (instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void initSDK(Application application, Activity activity, final DispatcherSuccess<JsonObject> callback) {
        final JsonObject data = new JsonObject();
        data.addProperty("device_id", Device.getDeviceId(activity));
        data.addProperty("platform", getPlatform(activity));
        UIDataStorage.init(activity);
        UnionAdManager.getInstance().init(activity, null);
        post(() -> callback.onSuccess("initSDK", data));
    }

    public String getPlatform(Context context) {
        return MetaData.getInstance(context).getValue("UNION_PLATFORM");
    }

    public String getDeviceId(Context context) {
        return Device.getDeviceId(context);
    }

    public String getSystemInfo(Context context, String key) {
        switch (key) {
            case "device_id":
                return Device.getDeviceId(context);
            case "os_version":
                return Build.VERSION.RELEASE;
            case "goat_app_id":
                return MetaData.getInstance(context).getValue("UNION_APP_ID");
            case "game_id":
                return MetaData.getInstance(context).getValue("UNION_GAME_ID");
            default:
                return "";
        }
    }

    public String getSdkInfo(Context context, String key) {
        switch (key) {
            case "language":
                return language;
            case "platform":
                return getPlatform(context);
            case "user_id":
                return userId(context);
            default:
                return getSystemInfo(context, key);
        }
    }

    public int hasGooglePlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void setLanguage(Activity activity, String language) {
        this.language = language;
    }

    public void setSkuList(Activity activity, List<String> skuList) {
        Logger.print("UnionSDK", "setSkuList", skuList);
    }

    public void setUnionListener(UnionListener listener) {
        this.listener = listener;
    }

    private static String userId(Context context) {
        UnionUser user = AuthManager.currentLoginUser(context);
        return user == null ? "" : user.getUserId();
    }

    private static UnionUser save(Context context, JsonObject json) {
        UnionUser user = GSON.fromJson(json, UnionUser.class);
        AuthManager.setLoginUser(context, user);
        return user;
    }

    // A new guest account for this device, made the signed-in user.
    private static UnionUser newGuest(Context context) {
        String userId = Crypts.md5(Device.getDeviceId(context) + UUID.randomUUID());
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("token", Crypts.md5(userId + UUID.randomUUID()));
        json.addProperty("aliasId", userId.substring(0, 8));
        json.add("bindList", new JsonArray());
        json.addProperty("bound", false);
        return save(context, json);
    }

    public void signIn(Activity activity, final DispatcherCallback<UnionUser> callback) {
        UnionUser current = AuthManager.currentLoginUser(activity);
        final UnionUser user = current != null ? current : newGuest(activity);
        post(() -> callback.onSuccess("signIn", user));
    }

    public void showSwitchAccount(Activity activity) {
        final UnionUser user = newGuest(activity);
        post(() -> listener.switchAccountEvent(user));
    }

    public void showBindAccount(Activity activity) {
        JsonObject json = GSON.toJsonTree(AuthManager.currentLoginUser(activity)).getAsJsonObject();
        JsonArray bindList = json.getAsJsonArray("bindList");
        if (!bindList.contains(new JsonPrimitive("goat"))) {
            bindList.add("goat");
        }
        json.addProperty("bound", true);
        final UnionUser user = save(activity, json);
        post(() -> listener.bindAccountEvent(user));
    }

    public void showCancellationAccount(Activity activity) {
        AuthManager.setLoginUser(activity, null);
        post(() -> listener.cancellationAccountEvent(new None()));
    }

    private static String describe(Context context, UnionRole role) {
        return "User: " + userId(context)
                + "\nRole: " + role.getRoleName() + " (" + role.getRoleId() + ")"
                + "\nServer: " + role.getServerName() + " (" + role.getServerId() + ")"
                + "\nLevel: " + role.getRoleLevel();
    }

    public void startProfile(Activity activity, UnionRole role) {
        new AlertDialog.Builder(activity)
                .setTitle("User center")
                .setMessage(describe(activity, role))
                .setPositiveButton("Log out", (dialog, which) -> listener.logoutEvent())
                .setNegativeButton("Close", null)
                .show();
    }

    public void startCustomService(Activity activity, UnionRole role) {
        new AlertDialog.Builder(activity)
                .setTitle("Customer service")
                .setMessage(describe(activity, role))
                .setPositiveButton("OK", null)
                .show();
    }

    public void purchase(Activity activity, UnionPay pay, final DispatcherAllCallback<JsonObject> callback) {
        post(() -> callback.onFailure(BILLING_UNAVAILABLE, "billing is not available"));
    }

    public void subscribe(Activity activity, UnionPay pay, final DispatcherCallback<JsonObject> callback) {
        post(() -> callback.onFailure(BILLING_UNAVAILABLE, "billing is not available"));
    }

    // Nothing is ever paid, so there is nothing to reissue.
    public void reissueRewardsSilently(Activity activity) {
        Logger.print("UnionSDK", "reissueRewardsSilently", "nothing to reissue");
    }

    public void getProductIdDetails(Activity activity, final List<String> productIds, final DispatcherSuccess<Map<String, UnionSku>> callback) {
        HttpClient.getInstance().getProducts(new DispatcherCallback<Map<String, UnionSku>>() {
            @Override
            public void onSuccess(String message, Map<String, UnionSku> catalogue) {
                catalogue.keySet().retainAll(productIds);
                callback.onSuccess(message, catalogue);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onSuccess(message, new HashMap<>());
            }

            @Override
            public void onError(Exception e) {
                callback.onSuccess(e.getMessage(), new HashMap<>());
            }
        });
    }

    private static String storeUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public void getSharedMessage(Activity activity, ShareConfigData data, final DispatcherCallback<UnionShareInfo> callback) {
        String code = Crypts.md5(userId(activity) + ":" + data.roleId).substring(0, 8).toUpperCase(Locale.ROOT);
        JsonObject beanInfo = new JsonObject();
        beanInfo.addProperty("code", code);
        beanInfo.addProperty("url", storeUrl(activity) + "&referrer=" + Uri.encode(data.type + ":" + code));
        JsonObject json = new JsonObject();
        json.add("beanInfo", beanInfo);
        json.addProperty("text", "Join me in the game with invite code " + code + "!");
        final UnionShareInfo info = GSON.fromJson(json, UnionShareInfo.class);
        post(() -> callback.onSuccess("getSharedMessage", info));
    }

    private static void openShareSheet(Activity activity, String content, Intent intent, final DispatcherCallback<None> callback) {
        if (TextUtils.isEmpty(content)) {
            post(() -> callback.onFailure(-1, "empty content"));
            return;
        }
        activity.startActivity(Intent.createChooser(intent, null));
        post(() -> callback.onSuccess("share", new None()));
    }

    public void share(Activity activity, String type, ShareLinkPicture data, DispatcherCallback<None> callback) {
        String text = TextUtils.isEmpty(data.quote) ? data.shareLinkUrl : data.quote + "\n" + data.shareLinkUrl;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        openShareSheet(activity, data.shareLinkUrl, intent, callback);
    }

    public void share(Activity activity, String type, UnionShareData data, DispatcherCallback<None> callback) {
        String image = data.getImages();
        Intent intent = new Intent(Intent.ACTION_SEND).setType(data.getMediaType() + "/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(image)) {
            intent.putExtra(Intent.EXTRA_STREAM, image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image)));
        }
        openShareSheet(activity, image, intent, callback);
    }

    public void openUrl(Activity activity, String url, UnionRole role) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void startStore(Activity activity, String type, Dispatcher<None> callback) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
        DispatcherManager.getInstance().onSuccess(callback, type, new None());
    }

    public boolean isAdReady(Activity activity, String id) {
        return UnionAdManager.getInstance().isAdReadyToLoad(activity, id);
    }

    public void loadAdToShow(Activity activity, String id, UnionRole role, AdListener listener) {
        UnionAdManager.getInstance().loadAdToShow(activity, id, role, listener);
    }

    public void setPreAdList(Activity activity, List<String> ids, UnionRole role) {
        for (String id : ids) {
            UnionAdManager.getInstance().loadAd(activity, id, role, null);
        }
    }

    // Tracks an event with the JSON fields of params as its values.
    private static void track(String event, Object params) {
        SDKLogManager.Event e = SDKLogManager.getInstance().with(event);
        if (params != null) {
            for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(params).getAsJsonObject().entrySet()) {
                e.put(entry.getKey(), entry.getValue());
            }
        }
        e.track();
    }

    public void logEvent(Activity activity, String event) {
        track(event, null);
    }

    public void logEvent(Activity activity, String event, UnionEventParams params) {
        track(event, params);
    }

    public void trackRole(Activity activity, UnionRole role, Dispatcher<None> callback) {
        track("track_role", role);
        DispatcherManager.getInstance().onSuccess(callback, "trackRole", new None());
    }

    public void uploadHbLogs(Activity activity) {
        if (!hbLogsClosed) {
            SDKLogManager.getInstance().with("hb_logs").put("user_id", userId(activity)).track();
        }
    }

    public void closeHBLogs(Activity activity) {
        hbLogsClosed = true;
        SDKLogManager.getInstance().with("close_hb_logs").track();
    }
}
