/*
 * Rewarded ads flow through this class in a set order: initialize, or initToLoadAd, starts the
 * SDK; loadAd creates and caches a Rewarded; the manager polls isAdReady or isAdReadyToLoad; then
 * showAd plays the ad. Every method shares the single rewarded field. Each loadAd replaces it,
 * while a cache error or destroy clears it. The callbacks of a created ad split two ways: caching
 * results go to the listener passed to loadAd, and playback events go to showListener, which
 * showAd sets.
 */
package com.dalrevex.sdk.applovin.source;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.applovin.impl.IAdSource;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.UnionAdListener;
import com.dalrevex.sdk.common.interfaces.UnionAdLoadListener;
import com.dalrevex.sdk.common.utils.Crypts;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.MetaData;

import java.util.Random;

/**
 * Rewarded ads through Chartboost, the fallback after Vungle: starts the SDK with the
 * CHARTBOOST_APP_ID and CHARTBOOST_APP_SIGNATURE meta-data and caches one rewarded ad at a time,
 * with the position's identify as Chartboost location.
 */
public class ChartboostAdSource implements IAdSource {
    private Rewarded rewarded;
    /**
     * Chartboost takes its callback when the ad is created, so play events go to the listener of
     * the latest showAd through this field.
     */
    private UnionAdListener showListener;

    @Override
    public void initialize(Activity activity, final Dispatcher<JsonObject> dispatcher) {
        Logger.print("ChartboostAdSource", "initialize", activity, dispatcher);
        MetaData metaData = MetaData.getInstance(activity);
        // Both keys are read from the app's meta-data through MetaData. The application context is
        // passed rather than the activity, so the started SDK is not tied to this activity.
        Chartboost.startWithAppId(activity.getApplicationContext(), metaData.getValue("CHARTBOOST_APP_ID"), metaData.getValue("CHARTBOOST_APP_SIGNATURE"), new StartCallback() {
            @Override
            public void onStartCompleted(StartError startError) {
                Logger.print("ChartboostAdSource", "onStartCompleted", startError);
                // A null StartError means success. The dispatcher gets an empty JsonObject because
                // the callback carries no data.
                if (startError == null) {
                    DispatcherManager.getInstance().onSuccess(dispatcher, "Chartboost init Successful", new JsonObject());
                } else {
                    // Code -1 marks a start failure, and the error's text becomes the message.
                    DispatcherManager.getInstance().onFailure(dispatcher, -1, startError.toString());
                }
            }
        });
    }

    @Override
    public void initToLoadAd(final Activity activity, final AdPosition adPosition, final UnionRole role, final UnionAdLoadListener listener) {
        Logger.print("ChartboostAdSource", "initToLoadAd", activity, adPosition, role, listener);
        // When the SDK is already started, this loads at once without starting it again.
        if (isInitialized(activity)) {
            loadAd(activity, adPosition, role, listener);
            return;
        }
        // A DispatcherCallback is passed, so DispatcherManager delivers both onSuccess and
        // onFailure to it.
        initialize(activity, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                if (listener != null) listener.onSdkInitSuccess("Chartboost", new JsonObject());
                // The load begins only after the start succeeded and the listener has heard of the
                // init.
                loadAd(activity, adPosition, role, listener);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // As with Vungle, an init failure is also reported as a load failure.
                if (listener != null) {
                    JsonObject failInfo = new JsonObject();
                    failInfo.addProperty("errorCode", errorCode);
                    failInfo.addProperty("errorMessage", errorMessage);
                    listener.onSdkInitFail("Chartboost", failInfo);
                    listener.onAdLoadFail("Chartboost", errorCode, errorMessage);
                }
            }

            @Override
            public void onError(Exception e) {
                // This path reports only a load failure with code -1, without onSdkInitFail.
                if (listener != null) listener.onAdLoadFail("Chartboost", -1, e.getMessage());
            }
        });
    }

    @Override
    public void loadAd(Activity activity, final AdPosition adPosition, UnionRole role, final UnionAdLoadListener listener) {
        Logger.print("ChartboostAdSource", "loadAd", activity, adPosition, role, listener);
        // A null listener, as passed by isAdReadyToLoad, gets no load events at all.
        if (listener != null) listener.onAdLoadStart("Chartboost");
        // The new Rewarded replaces any earlier one, so isAdLoad turns true at once. The
        // Chartboost location is the placement name, not the ad unit id.
        rewarded = new Rewarded(adPosition.identify, new RewardedCallback() {
            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                Logger.print("ChartboostAdSource", "onAdLoaded", cacheError);
                if (cacheError != null) {
                    // Clearing the ad lets the next isAdReadyToLoad poll start a fresh load.
                    rewarded = null;
                    if (listener != null) listener.onAdLoadFail("Chartboost", cacheError.getCode().getErrorCode(), cacheError.toString());
                } else if (listener != null) {
                    // Success reports the placement name as its data.
                    listener.onAdLoadSuccess("Chartboost", adPosition.identify);
                }
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
                Logger.print("ChartboostAdSource", "onAdRequestedToShow");
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                Logger.print("ChartboostAdSource", "onAdShown", showError);
                // Every play event carries networkName Chartboost; failures add errorCode and
                // errorMessage.
                JsonObject info = networkInfo();
                if (showError == null) {
                    showListener.onAdPlayStart("Chartboost", info);
                } else {
                    info.addProperty("errorCode", showError.getCode().getErrorCode());
                    info.addProperty("errorMessage", showError.toString());
                    showListener.onAdPlayFailed("Chartboost", info);
                }
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                Logger.print("ChartboostAdSource", "onAdClicked", clickError);
                showListener.onAdPlayClicked("Chartboost", networkInfo());
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                Logger.print("ChartboostAdSource", "onImpressionRecorded");
            }

            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
                Logger.print("ChartboostAdSource", "onAdDismiss");
                showListener.onAdPlayClose("Chartboost", networkInfo());
            }

            @Override
            public void onRewardEarned(RewardEvent rewardEvent) {
                Logger.print("ChartboostAdSource", "onRewardEarned");
                showListener.onAdPlayReward("Chartboost", networkInfo());
            }
        }, null);
        // cache() only starts the fetch; its outcome arrives later in onAdLoaded, with a null
        // cacheError on success.
        rewarded.cache();
    }

    @Override
    public void showAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdListener listener) {
        Logger.print("ChartboostAdSource", "showAd", activity, adPosition, role, listener);
        // isAdReady needs both a Rewarded and a finished cache.
        if (isAdReady(activity, adPosition)) {
            // Chartboost takes no custom data; the payload still gives the reports their request id.
            generateS2SData(activity, adPosition, role);
            // Set before show() so that onAdShown and every later event reach this call's
            // listener.
            showListener = listener;
            rewarded.show();
        } else {
            // When no ad is ready, the failure goes straight to the listener with code -1 and no
            // show is attempted.
            JsonObject failInfo = networkInfo();
            failInfo.addProperty("errorCode", -1);
            failInfo.addProperty("errorMessage", "The ad is not ready yet. Please try again later.");
            listener.onAdPlayFailed("Chartboost", failInfo);
        }
    }

    /**
     * As with Vungle: when started and no ad exists, this starts a load and returns false.
     */
    @Override
    public boolean isAdReadyToLoad(Activity activity, AdPosition adPosition) {
        // Example: the first poll after the SDK has started finds no ad, starts a load with an
        // empty role and no listener, and returns false. A later poll then returns true once
        // caching has succeeded. Before the start, no load begins here.
        if (isInitialized(activity) && rewarded == null) {
            loadAd(activity, adPosition, new UnionRole(), null);
            return false;
        }
        return isAdReady(activity, adPosition);
    }

    @Override
    public boolean isAdReady(Activity activity, AdPosition adPosition) {
        // A Rewarded that is still caching reads false.
        return rewarded != null && rewarded.isCached();
    }

    @Override
    public boolean isAdLoad(Activity activity, AdPosition adPosition) {
        // True from loadAd until a cache error or destroy clears the field, even while the fetch
        // is still running.
        return rewarded != null;
    }

    @Override
    public boolean isInitialized(Activity activity) {
        // Asks the Chartboost SDK directly, so a start made through any path counts.
        return Chartboost.isSdkStarted();
    }

    @Override
    public void setUserIdentifier(Activity activity, String identifier) {

    }

    @Override
    public String getAdInfo() {
        return "";
    }

    /**
     * The same payload as the other sources: request_id is the MD5 of device values, game and app
     * ids, user, server and role ids, the time, a random number, "Chartboost" and the ad unit.
     */
    @Override
    public String generateS2SData(Activity activity, AdPosition adPosition, UnionRole role) {
        // TextUtils.isEmpty covers both a missing and an empty UNION_APP_ID, and either falls back
        // to the package name.
        MetaData metaData = MetaData.getInstance(activity);
        String appId = metaData.getValue("UNION_APP_ID");
        if (TextUtils.isEmpty(appId)) appId = activity.getPackageName();
        String deviceId = Device.get(3);
        // Device.get(8) replaces an empty Device.get(3) only when UNION_PLATFORM equals huawei,
        // ignoring case.
        if ("huawei".equalsIgnoreCase(metaData.getValue("UNION_PLATFORM")) && TextUtils.isEmpty(deviceId)) {
            deviceId = Device.get(8);
        }
        UnionUser user = AuthManager.currentLoginUser(activity);
        // With no signed-in user the id is empty, which also leaves user_id out of the JSON.
        String userId = user != null ? user.getUserId() : "";
        // nextInt(1000) + 1 gives a number from 1 to 1000. Together with the millisecond time, it
        // varies the hashed input between calls. A null server or role id is concatenated as the
        // text null.
        String requestId = Crypts.md5(Device.get(4) + deviceId + metaData.getGameId() + appId + userId
                + role.getServerId() + role.getRoleId() + System.currentTimeMillis()
                + Device.get(5) + (new Random().nextInt(1000) + 1) + "Chartboost" + adPosition.advertise.identify);
        JsonObject customJson = new JsonObject();
        customJson.addProperty("game_id", Integer.valueOf(metaData.getGameId()));
        customJson.addProperty("app_id", appId);
        customJson.addProperty("request_id", requestId);
        customJson.addProperty("server_id", role.getServerId());
        customJson.addProperty("role_id", role.getRoleId());
        if (!TextUtils.isEmpty(userId)) customJson.addProperty("user_id", userId);
        // Stored on the position so that later reports, such as LogManager.report, can read this
        // request's id and payload.
        adPosition.requestId = requestId;
        adPosition.customData = customJson.toString();
        return customJson.toString();
    }

    @Override
    public void destroy() {
        // Only the reference is dropped. isAdLoad then reads false, and once the SDK is started
        // the next isAdReadyToLoad poll begins a new load.
        rewarded = null;
    }

    private static JsonObject networkInfo() {
        // A fresh object on each call, so error fields added for one event never reach another.
        JsonObject info = new JsonObject();
        info.addProperty("networkName", "Chartboost");
        return info;
    }
}
