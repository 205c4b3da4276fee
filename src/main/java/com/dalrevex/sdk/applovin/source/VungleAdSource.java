/*
 * Adapts the Vungle rewarded-video SDK to the IAdSource contract used by the surrounding ad layer.
 * Initialization goes through VungleAds.init and reports to a Dispatcher. initToLoadAd chains
 * initialization, a 1.5 second delay and loadAd, while isAdReadyToLoad is polled and starts a load
 * whenever the SDK is up and no ad is held. One rewardedAd field is shared by load, show and the
 * readiness checks: loadAd attaches a listener that reports load results, and showAd replaces it
 * with one that reports playback events. Before playing, showAd stamps the ad with a
 * server-to-server JSON payload built by generateS2SData.
 */
package com.dalrevex.sdk.applovin.source;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.applovin.impl.IAdSource;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.UnionAdListener;
import com.dalrevex.sdk.common.interfaces.UnionAdLoadListener;
import com.dalrevex.sdk.common.utils.Crypts;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.MetaData;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Random;

/**
 * @ModuleDesc VungleAdSource 视频广告
 */
public class VungleAdSource implements IAdSource {

    /**
     * Holds the single current rewarded ad. It is null before the first load, after a failed load,
     * after the ad has played and after destroy.
     */
    private RewardedAd rewardedAd;
    /**
     * Filled from the VUNGLE_PLACEMENT_ID metadata value on the first loadAd and reused
     * afterwards; while it is empty it is read again on each load.
     */
    private String placementId;

    /**
     * Starts the SDK with the app id from VUNGLE_APP_ID and returns at once. The outcome reaches
     * the dispatcher later through DispatcherManager: success carries an empty JSON object,
     * failure carries the SDK error code and message.
     */
    @Override
    public void initialize(final Activity context, final Dispatcher<JsonObject> dispatcher) {
        Logger.print("VungleAdSource", "initialize", context, dispatcher);

        VungleAds.init(context, MetaData.getInstance(context).getValue("VUNGLE_APP_ID"), new InitializationListener() {
            @Override
            public void onSuccess() {
                Logger.print("VungleAdSource", "init onSuccess");
                DispatcherManager.getInstance().onSuccess(dispatcher, "VungleAds init Successful", new JsonObject());
            }

            @Override
            public void onError(VungleError vungleError) {
                Logger.print("VungleAdSource", "init onError", vungleError);
                DispatcherManager.getInstance().onFailure(dispatcher, vungleError.getCode(), vungleError.getErrorMessage());
            }
        });
    }

    /**
     * Loads directly when the SDK already reports itself initialized; otherwise it initializes
     * first and turns the dispatcher outcomes into listener events. A failed init reports both
     * onSdkInitFail and onAdLoadFail, so a caller that only watches load results still sees it. An
     * exception reports only onAdLoadFail, with code -1.
     */
    @Override
    public void initToLoadAd(final Activity activity, final AdPosition adPosition, final UnionRole role, final UnionAdLoadListener listener) {
        Logger.print("VungleAdSource", "initToLoadAd", activity, adPosition, role, listener);
        if (!isInitialized(activity)) {
            initialize(activity, new DispatcherCallback<JsonObject>() {
                @Override
                public void onSuccess(String message, JsonObject data) {
                    Logger.print("VungleAdSource", "initialize onSuccess");
                    if (listener != null) {
                        listener.onSdkInitSuccess("Vungle", new JsonObject());
                    }
                    // The load starts 1500 ms after init success. The no-argument Handler binds to
                    // the looper of the thread running this callback, so loadAd later runs on that
                    // same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(activity, adPosition, role, listener);
                        }
                    }, 1500);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Logger.print("VungleAdSource", "initialize onFailure", errorCode, errorMessage);
                    if (listener != null) {
                        JsonObject failInfo = new JsonObject();
                        failInfo.addProperty("errorCode", errorCode);
                        failInfo.addProperty("errorMessage", errorMessage);
                        listener.onSdkInitFail("Vungle", failInfo);
                    }
                    if (listener != null) {
                        listener.onAdLoadFail("Vungle", errorCode, errorMessage);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Logger.print("VungleAdSource", "initialize onError", e);
                    if (listener != null) {
                        listener.onAdLoadFail("Vungle", -1, e.getMessage());
                    }
                }
            });
        } else {
            loadAd(activity, adPosition, role, listener);
        }
    }

    /**
     * Each call builds a new RewardedAd and overwrites the field. onAdLoadStart fires first, even
     * if the placement id is empty. The listener may be null, which is what isAdReadyToLoad
     * passes.
     */
    @Override
    public void loadAd(final Activity context, final AdPosition adPosition, final UnionRole role, final UnionAdLoadListener listener) {
        Logger.print("VungleAdSource", "loadAd", context, adPosition, role, listener);
        if (listener != null) {
            listener.onAdLoadStart("Vungle");
        }
        if (TextUtils.isEmpty(placementId)) {
            placementId = MetaData.getInstance(context).getValue("VUNGLE_PLACEMENT_ID");
        }
        rewardedAd = new RewardedAd(context, placementId, new AdConfig());
        // Reports only load success and failure; the playback callbacks here just log, because
        // showAd swaps in its own listener before playing.
        RewardedAdListener adListener = new RewardedAdListener() {

            @Override
            public void onAdRewarded(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdRewarded", ad);
            }

            @Override
            public void onAdLoaded(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdLoaded", ad);
                if (listener != null) {
                    // Reports the cached placement id rather than anything taken from the loaded
                    // ad.
                    listener.onAdLoadSuccess("Vungle", placementId);
                }
            }

            @Override
            public void onAdStart(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdStart", ad);
            }

            @Override
            public void onAdImpression(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdImpression", ad);
            }

            @Override
            public void onAdEnd(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdEnd", ad);
            }

            @Override
            public void onAdClicked(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdClicked", ad);
            }

            @Override
            public void onAdLeftApplication(BaseAd ad) {
                Logger.print("VungleAdSource", "onAdLeftApplication", ad);
            }

            @Override
            public void onAdFailedToLoad(BaseAd ad, VungleError vungleError) {
                Logger.print("VungleAdSource", "onAdFailedToLoad", ad, vungleError);
                if (listener != null) {
                    listener.onAdLoadFail("Vungle", vungleError.getCode(), vungleError.getErrorMessage());
                }
                // Clearing the ad here lets the next isAdReadyToLoad poll start a fresh load. A newer
                // ad that a later loadAd put in the field stays.
                if (rewardedAd == ad) rewardedAd = null;
            }

            @Override
            public void onAdFailedToPlay(BaseAd ad, VungleError vungleError) {
                Logger.print("VungleAdSource", "onAdFailedToPlay", ad, vungleError);
            }
        };

        // Attaching the listener before load makes sure the callbacks from this load reach it.
        rewardedAd.setAdListener(adListener);
        rewardedAd.load("");
    }


    /**
     * Plays only when isAdReady confirms the held ad can play; otherwise onAdPlayFailed fires at
     * once with code -1. Before play, the ad's user id is set to the JSON from generateS2SData.
     * That call also writes requestId and customData onto adPosition, so the caller holds the same
     * values that were sent with the ad.
     */
    @Override
    public void showAd(final Activity activity, final AdPosition adPosition, final UnionRole role, final UnionAdListener listener) {
        Logger.print("VungleAdSource", "showAd", activity, adPosition, role, listener);
        if (isAdReady(activity, adPosition)) {
            rewardedAd.setUserId(generateS2SData(activity, adPosition, role));
            // Replaces the load listener. From here on, load events only log, and playback events
            // go to the UnionAdListener, each tagged with networkName Vungle.
            RewardedAdListener adListener = new RewardedAdListener() {
                @Override
                public void onAdRewarded(BaseAd ad) {
                    Logger.print("VungleAdSource", "onAdRewarded", ad);
                    if (listener != null) {
                        JsonObject playRewardInfo = new JsonObject();
                        playRewardInfo.addProperty("networkName", "Vungle");
                        // rewardContent is the ad object's string form, not a reward amount.
                        playRewardInfo.addProperty("rewardContent", ad.toString());
                        listener.onAdPlayReward("Vungle", playRewardInfo);
                    }
                }

                @Override
                public void onAdLoaded(BaseAd ad) {
                    Logger.print("VungleAdSource", "onAdLoaded", ad);
                }

                @Override
                public void onAdStart(BaseAd baseAd) {
                    Logger.print("VungleAdSource", "onAdStart", baseAd);
                    if (listener != null) {
                        JsonObject playStartInfo = new JsonObject();
                        playStartInfo.addProperty("networkName", "Vungle");
                        listener.onAdPlayStart("Vungle", playStartInfo);
                    }
                }

                @Override
                public void onAdImpression(BaseAd ad) {
                    Logger.print("VungleAdSource", "onAdImpression", ad);
                }

                @Override
                public void onAdEnd(BaseAd baseAd) {
                    Logger.print("VungleAdSource", "onAdEnd", baseAd);
                    // A played ad cannot play again; clearing it before the close is reported lets
                    // a reload there, or the next isAdReadyToLoad poll, start a fresh load.
                    if (rewardedAd == baseAd) rewardedAd = null;
                    if (listener != null) {
                        JsonObject playCloseInfo = new JsonObject();
                        playCloseInfo.addProperty("networkName", "Vungle");
                        listener.onAdPlayClose("Vungle", playCloseInfo);
                    }
                    Logger.print("VungleAdSource", "onAdEnd:", "begin to load the next ad.");
                }

                @Override
                public void onAdClicked(BaseAd ad) {
                    Logger.print("VungleAdSource", "onAdClicked", ad);
                    if (listener != null) {
                        JsonObject playClickInfo = new JsonObject();
                        playClickInfo.addProperty("networkName", "Vungle");
                        listener.onAdPlayClicked("Vungle", playClickInfo);
                    }
                }

                @Override
                public void onAdLeftApplication(BaseAd ad) {
                    Logger.print("VungleAdSource", "onAdLeftApplication", ad);
                }

                @Override
                public void onAdFailedToLoad(BaseAd ad, VungleError vungleError) {
                    Logger.print("VungleAdSource", "onAdFailedToLoad", ad, vungleError);
                }

                @Override
                public void onAdFailedToPlay(BaseAd ad, VungleError vungleError) {
                    Logger.print("VungleAdSource", "onAdFailedToPlay", ad, vungleError);
                    if (listener != null) {
                        JsonObject playFailInfo = new JsonObject();
                        playFailInfo.addProperty("networkName", "Vungle");
                        playFailInfo.addProperty("errorCode", vungleError.getCode());
                        playFailInfo.addProperty("errorMessage", vungleError.getMessage());
                        listener.onAdPlayFailed("Vungle", playFailInfo);
                        Logger.print("VungleAdSource", "onAdDisplayFailed:", "begin to load the next ad.");
                    }
                }

            };
            rewardedAd.setAdListener(adListener);
            rewardedAd.play(activity);
        } else {
            // Not-ready branch: nothing is loaded or played here, and the failure is reported in
            // the same call.
            JsonObject failInfo = new JsonObject();
            failInfo.addProperty("networkName", "Vungle");
            failInfo.addProperty("errorCode", -1);
            failInfo.addProperty("errorMessage", "The ad is not ready yet. Please try again later.");
            listener.onAdPlayFailed("Vungle", failInfo);
        }
    }

    /**
     * Doubles as a load trigger. If the SDK is initialized and no ad is held, it starts a load
     * with an empty UnionRole and no listener, then returns false. For example, after onAdEnd
     * clears the field, the first poll starts the load and returns false. Later polls see a
     * non-null field, start nothing, and return canPlayAd of that ad. If the SDK is not
     * initialized and the field is null, it returns false without loading.
     */
    @Override
    public boolean isAdReadyToLoad(final Activity activity, final AdPosition adPosition) {
        if (isInitialized(activity) && rewardedAd == null) {
            loadAd(activity, adPosition, new UnionRole(), null);
            return false;
        }
        return rewardedAd != null && rewardedAd.canPlayAd();
    }

    /**
     * Unlike isAdReadyToLoad, this never starts a load. It is true only when an ad is held and
     * canPlayAd reports true.
     */
    @Override
    public boolean isAdReady(Activity activity, AdPosition adPosition) {
        if (rewardedAd != null && rewardedAd.canPlayAd()) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as loadAd has created an ad object, before the load finishes and whether or not
     * it can play. It turns false only when load failure, ad end or destroy clears the field.
     */
    @Override
    public boolean isAdLoad(Activity activity, AdPosition adPosition) {
        return rewardedAd != null;
    }

    /**
     * Reads the SDK's global state; the activity argument is not used.
     */
    @Override
    public boolean isInitialized(Activity activity) {
        return VungleAds.isInitialized();
    }

    /**
     * Does nothing; the user identity reaches the ad through the payload from generateS2SData.
     */
    @Override
    public void setUserIdentifier(Activity activity, String identifier) {

    }

    @Override
    public String getAdInfo() {
        return "";
    }

    /**
     * The request id is the MD5 hash of several values joined together: device values, the game
     * and app ids, the logged-in user id (or nothing), the server and role ids, the current time,
     * a random number, the network name and the placement identify. Because of the time and the
     * random part, each call yields a new id. The returned JSON holds game_id, app_id, request_id,
     * server_id and role_id, plus user_id when a logged-in user has a non-empty id.
     */
    @Override
    public String generateS2SData(Activity activity, AdPosition adPosition, UnionRole role) {
        String gameId = MetaData.getInstance(activity).getGameId();
        String appId = MetaData.getInstance(activity).getValue("UNION_APP_ID");
        // Falls back to the package name when UNION_APP_ID is empty.
        if (TextUtils.isEmpty(appId)) appId = activity.getPackageName();
        String platform = MetaData.getInstance(activity).getValue("UNION_PLATFORM");
        String deviceId = Device.get(3);
        // When the platform value equals "huawei" (any case), an empty Device.get(3) is replaced
        // by Device.get(8).
        if ("huawei".equalsIgnoreCase(platform) && TextUtils.isEmpty(deviceId)) {
            deviceId = Device.get(8);
        }
        // For this one app id, Device.get(8) is always used, or Device.get(2) when that is empty,
        // overriding the choice made above.
        if (appId.equals("com.stgl.goat.huawei")) {
            deviceId = Device.get(8);
            if (TextUtils.isEmpty(deviceId)) deviceId = Device.get(2);
        }
        // nextInt(1000) + 1 gives a value from 1 to 1000; an empty or missing user adds nothing to
        // the string.
        String requestData = Device.get(4) + deviceId + gameId + appId
                + (AuthManager.currentLoginUser(activity) != null ? AuthManager.currentLoginUser(activity).getUserId() : "")
                + role.getServerId() + role.getRoleId() + System.currentTimeMillis()
                + Device.get(5) + (new Random().nextInt(1000) + 1) + "Vungle" + adPosition.advertise.identify;
        String requestId = Crypts.md5(requestData);
        Logger.print("VungleAdSource", "identify: " + adPosition.identify + " - placementId: " + adPosition.advertise.identify + " - customId: " + requestId);
        JsonObject customJson = new JsonObject();
        // game_id is parsed to an int, so a non-numeric game id throws NumberFormatException here,
        // after the hash is already computed.
        customJson.addProperty("game_id", Integer.valueOf(MetaData.getInstance(activity).getGameId()));
        customJson.addProperty("app_id", appId);
        customJson.addProperty("request_id", requestId);
        customJson.addProperty("server_id", role.getServerId());
        customJson.addProperty("role_id", role.getRoleId());
        if (AuthManager.currentLoginUser(activity) != null && !TextUtils.isEmpty(AuthManager.currentLoginUser(activity).getUserId())) {
            customJson.addProperty("user_id", AuthManager.currentLoginUser(activity).getUserId());
        }
        // Writing the values back onto adPosition lets the caller read the same request id and
        // payload that were handed to the SDK.
        adPosition.requestId = requestId;
        adPosition.customData = customJson.toString();
        return customJson.toString();
    }

    /**
     * Only drops the reference; no call here stops a pending load, so that load's listener can
     * still fire. With the SDK initialized, the next isAdReadyToLoad poll then starts a fresh
     * load.
     */
    @Override
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }
}
