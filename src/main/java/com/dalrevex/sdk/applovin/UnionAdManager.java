/*
 * Coordinates ad loading and showing across an ordered chain of ad sources, with Max always first
 * and Vungle and Chartboost appended only when their metadata keys are set. init starts two
 * independent asynchronous tasks, Max initialization and the ad-position request, and whichever
 * finishes second triggers a preload of the first stored position. The shared sourceIndex picks
 * the current source for every load, show and query; certain load failures advance it to the next
 * source, and running off the end or a non-fallback failure resets it to 0. Showing uses the
 * current source when its ad is already loaded and ready, and otherwise loads first; after a close
 * or playback failure a fresh load starts. Every step is reported through LogManager, labelled
 * with the type of the current source.
 */
package com.dalrevex.sdk.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.applovin.event.LogManager;
import com.dalrevex.sdk.applovin.impl.IAdSource;
import com.dalrevex.sdk.applovin.source.ChartboostAdSource;
import com.dalrevex.sdk.applovin.source.MaxAdSource;
import com.dalrevex.sdk.applovin.source.VungleAdSource;
import com.dalrevex.sdk.applovin.storage.UnionAdStorage;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.AdLoadListener;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionAdListener;
import com.dalrevex.sdk.common.interfaces.UnionAdLoadListener;
import com.dalrevex.sdk.common.utils.MetaData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton, so sourceIndex and both readiness flags are shared by every caller.
 */
public class UnionAdManager {
    public static final String TAG = "plugin-applovin-AdManager";
    /**
     * Empty until init runs; after init, index 0 is always the MaxAdSource.
     */
    private List<IAdSource> sources = new ArrayList<IAdSource>();
    /**
     * Index into sources used by loadAd, loadAdToShow, isAdReadyToLoad, getAdInfo and
     * setUserIdentifier. Fallback raises it by one, and the guards reset it to 0 once it reaches
     * sources.size().
     */
    private int sourceIndex;

    /**
     * Both flags are set only by the init and position callbacks and never cleared here.
     * checkAdInfoAvailability rejects every request until both are true.
     */
    public AtomicBoolean isMaxInitialized = new AtomicBoolean(false);
    public AtomicBoolean isAdPositionRequested = new AtomicBoolean(false);

    private static UnionAdManager instance;

    private UnionAdManager() {

    }

    /**
     * Lazy creation is synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized UnionAdManager getInstance() {
        if (instance == null) {
            instance = new UnionAdManager();
        }
        return instance;
    }

    //广告初始化
    public void init(final Activity activity, final Dispatcher<JsonObject> dispatcher) {
        // Each init call rebuilds the chain, dropping any previously created sources.
        sources = new ArrayList<>();

        sources.add(new MaxAdSource(activity));

        // A fallback source is added only when both of its metadata values are non-empty. The
        // order is Max, Vungle, Chartboost with absent ones removed; for example, with no Vungle
        // keys, Chartboost sits at index 1.
        if (!TextUtils.isEmpty(MetaData.getInstance(activity).getValue("VUNGLE_APP_ID"))
                && !TextUtils.isEmpty(MetaData.getInstance(activity).getValue("VUNGLE_PLACEMENT_ID"))
        ) {
            Logger.print("UnionAdManager", "init", "Vungle参数不为空，执行添加到备用");
            sources.add(new VungleAdSource());
        }

        if (!TextUtils.isEmpty(MetaData.getInstance(activity).getValue("CHARTBOOST_APP_ID"))
                && !TextUtils.isEmpty(MetaData.getInstance(activity).getValue("CHARTBOOST_APP_SIGNATURE"))
        ) {
            Logger.print("UnionAdManager", "init", "Chartboost参数不为空，执行添加到备用");
            sources.add(new ChartboostAdSource());
        }

        // Runs in parallel with the Max initialization below; neither waits for the other.
        requestAdPosition(activity);

        // Only the Max source is initialized here. The fallback sources are initialized lazily
        // inside initToLoadAd.
        sources.get(0).initialize(activity, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String sender, JsonObject data) {
                isMaxInitialized.set(true);
                LogManager.onlyLog("init_sdk_success", getAdSourceType(), "", "", "0", "");
                //广告SDK初始化成功
                DispatcherManager.getInstance().onSuccess(dispatcher, "Applovin Max ConsentInfo Successful", new JsonObject());

                //两个异步事件都完成
                if (isAdPositionRequested.get()) {
                    loadAd(activity, UnionAdStorage.getFirstKey(), new UnionRole(), null);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                Logger.print("UnionAdManager", "onFailure", error);
                DispatcherManager.getInstance().onFailure(dispatcher, code, error);
            }

            @Override
            public void onError(Exception e) {
                Logger.print("UnionAdManager", "onError", e);
                DispatcherManager.getInstance().onFailure(dispatcher, -1, e.getMessage());
            }
        });
        // Set after initialize returns, putting the next load on Max.
        sourceIndex=0;
    }

    /**
     * Also called again from checkAdInfoAvailability while positions are still missing, so each
     * such call issues another request.
     */
    private void requestAdPosition(final Activity activity) {
        UnionAdStorage.requestAdPosition(activity, new DispatcherSuccess<Set<String>>() {
            @Override
            public void onSuccess(String sender, Set<String> data) {
                isAdPositionRequested.set(true);

                //两个异步事件都完成
                if (isMaxInitialized.get()) {
                    loadAd(activity, UnionAdStorage.getFirstKey(), new UnionRole(), null);
                }
            }
        });
    }

    /**
     * 加载处理
     */
    public void loadAd(Activity activity, String id, UnionRole role, final AdLoadListener loadListener) {
        Logger.print("UnionAdManager", "loadAd", activity, id, role, loadListener);
        // Out-of-range index: reset to 0 and return without notifying loadListener.
        if (sourceIndex >= sources.size()) {
            Logger.print("AdManager", "attemptLoadFromSource", "All sources failed");
            sourceIndex=0;
            return;
        }

        AdPosition adPosition = UnionAdStorage.getAdPosition(id);
        // An empty string means every check passed; any other text is the failure message given to
        // the listener.
        final String error = checkAdInfoAvailability(activity, adPosition, id);
        if (!TextUtils.isEmpty(error)) {
            // The advertise identifier falls back to "" because the position or its advertise may
            // be null on this path.
            LogManager.onlyLog("load_ad_failed", getAdSourceType(), id, (adPosition != null && adPosition.advertise != null) ? adPosition.advertise.identify : "", "-1", error);
            if (loadListener != null) {
                loadListener.onAdLoadFail(error);
            }
            return;
        }

        internalLoadAd(activity, adPosition, role, "", loadListener);
    }

    /**
     * Tries the source at sourceIndex and recurses through the fallback chain. message carries the
     * last failure text so that, when the chain is exhausted, loadListener receives that source's
     * error rather than a generic one.
     */
    public void internalLoadAd(final Activity activity, final AdPosition adPosition, final UnionRole role, String message, final AdLoadListener loadListener) {
        if (sourceIndex >= sources.size()) {
            Logger.print("AdManager", "attemptLoadFromSource", "All sources failed");
            sourceIndex=0;
            if (loadListener != null) {
                loadListener.onAdLoadFail(message);
            }
            return;
        }
        // Captured before the call, but the callbacks below read sourceIndex live through
        // getAdSourceType.
        final IAdSource source = sources.get(sourceIndex);

        source.initToLoadAd(activity, adPosition, role, new UnionAdLoadListener() {
            @Override
            public void onSdkInitSuccess(String sender, JsonObject data) {
                // These callbacks dereference adPosition.advertise; the callers reach here only
                // after checkAdInfoAvailability confirmed it non-null.
                LogManager.onlyLog("init_sdk_success", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
            }

            @Override
            public void onSdkInitFail(String sender, JsonObject data) {
                // The failure payload must contain both errorCode and errorMessage.
                LogManager.onlyLog("init_sdk_failed", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, data.get("errorCode").getAsInt() + "", data.get("errorMessage").getAsString());
            }

            @Override
            public void onAdLoadStart(String sender) {

            }

            @Override
            public void onAdLoadSuccess(String sender, String data) {
                LogManager.onlyLog("load_ad_success", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
                if (loadListener != null) {
                    loadListener.onAdLoadSuccess(data);
                }
            }

            @Override
            public void onAdLoadFail(final String sender, final int code, final String message) {
                LogManager.onlyLog("load_ad_failed", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, code + "", message);

                //换到下一个渠道重新处理
                if ((TextUtils.equals(sender, AdSource.Max)&&code == -1000) ||TextUtils.equals(sender, AdSource.Vungle)) {
                    sourceIndex++;
                    internalLoadAd(activity, adPosition, role, message, loadListener);
                    return;
                }
                // Any other failure, including a Chartboost one or a Max code other than -1000,
                // stops the chain here and sends the next request back to Max.
                sourceIndex = 0;
                if (loadListener != null) {
                    loadListener.onAdLoadFail(message);
                }
            }
        });
        // Logged after initToLoadAd returns, so a source that answers synchronously has its result
        // entries written before this start entry.
        LogManager.onlyLog("load_ad_start", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
    }

    /**
     * 显示处理
     */
    public void showAd(final Activity activity, final String id, final UnionRole role, final AdListener listener) {
        Logger.print("UnionAdManager", "showAd", activity, id, role, listener);

        // Showing never skips loading; it always goes through loadAdToShow.
        loadAdToShow(activity, id, role, listener);
    }

    /**
     * 先加载，后显示
     */
    public void loadAdToShow(final Activity activity, final String id, final UnionRole role, final AdListener listener) {
        Logger.print("AdManager", "loadAdToShow", activity, id, role, listener);
        LogManager.onlyLog("call_load_to_show", getAdSourceType(), "", "", "0", "");
        // As in loadAd, an out-of-range index just resets and returns; the listener is not called.
        if (sourceIndex >= sources.size()) {
            Logger.print("AdManager", "attemptLoadFromSource", "All sources failed");
            sourceIndex=0;
            return;
        }

        final AdPosition adPosition = UnionAdStorage.getAdPosition(id);
        final String error = checkAdInfoAvailability(activity, adPosition, id);
        if (!TextUtils.isEmpty(error)) {
            LogManager.onlyLog("show_ad_failed", getAdSourceType(), id, (adPosition != null && adPosition.advertise != null) ? adPosition.advertise.identify : "", "-1", error);
            if (listener != null) {
                listener.onAdPlayFailed(error);
            }
            return;
        }

        IAdSource adSource = sources.get(sourceIndex);
        // Shows straight away only when the current source reports the ad both loaded and ready;
        // otherwise it loads first, possibly falling back to other sources.
        if (adSource.isAdLoad(activity, adPosition) && adSource.isAdReady(activity, adPosition)) {
            internalShowAd(activity, adSource, adPosition, role, listener);
            return;
        }

        internalLoadAd(activity, adPosition, role, "", new AdLoadListener() {
            @Override
            public void onAdLoadSuccess(String data) {
                // sourceIndex is read again because fallback during the load may have moved it, so
                // the ad is shown from the source that actually loaded it.
                IAdSource source = sources.get(sourceIndex);
                internalShowAd(activity, source, adPosition, role, listener);
            }

            @Override
            public void onAdLoadFail(String data) {
                if (listener != null) {
                    listener.onAdPlayFailed(data);
                }
            }

            @Override
            public void onAdLoadStart() {

            }
        });
    }

    public void internalShowAd(final Activity activity, final IAdSource source, final AdPosition adPosition, final UnionRole role, final AdListener listener) {
        // Forwards the source's playback events to listener and logs and reports each one.
        source.showAd(activity, adPosition, role, new UnionAdListener() {
            @Override
            public void onSdkInitSuccess(String sender, JsonObject data) {
                LogManager.onlyLog("init_sdk_success", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
            }

            @Override
            public void onSdkInitFail(String sender, JsonObject data) {
                LogManager.onlyLog("init_sdk_failed", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, data.get("errorCode").getAsInt() + "", data.get("errorMessage").getAsString());
            }

            @Override
            public void onAdLoadStart(String sender) {

            }

            @Override
            public void onAdLoadSuccess(String sender, String data) {

            }

            @Override
            public void onAdLoadFail(final String sender,final int code, final String message) {
                //换到下一个渠道重新处理
                if ((TextUtils.equals(sender, AdSource.Max)&&code == -1000)||TextUtils.equals(sender, AdSource.Vungle)) {
                    sourceIndex++;

                    internalLoadAd(activity, adPosition, role, message, null);
                }
                if (listener != null) {
                    listener.onAdPlayFailed(message);
                }
            }
            //成功打开页面
            @Override
            public void onAdPlayStart(String sender, JsonObject data) {
                // The payload must contain networkName.
                LogManager.report(activity, "open", adPosition, adPosition.customData, data.get("networkName").getAsString(), false, sender, role);
                LogManager.onlyLog("show_ad_play_start", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
                if (listener != null) {
                    listener.onAdPlayStart();
                }
            }
            //页面退出
            @Override
            public void onAdPlayClose(String sender, JsonObject data) {
                // Only the presence of isFocusClose is passed on; its value is not read.
                LogManager.report(activity, "close", adPosition, adPosition.customData, data.get("networkName").getAsString(), data.has("isFocusClose"), sender, role);
                LogManager.onlyLog("show_ad_close", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
                if (listener != null) {
                    listener.onAdPlayClose();
                }
                // Preloads the next ad for this position on the current source, unless the
                // activity is finishing.
                if (activity != null && !activity.isFinishing()) {
                    internalLoadAd(activity, adPosition, role, "", null);
                }
            }
            //页面点击
            @Override
            public void onAdPlayClicked(String sender, JsonObject data) {
                LogManager.onlyLog("show_ad_click", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
                if (listener != null) {
                    listener.onAdPlayClicked();
                }
            }
            //播放失败
            @Override
            public void onAdPlayFailed(String sender, JsonObject data) {
                LogManager.report(activity, "fail", adPosition, adPosition.customData, data.get("networkName").getAsString(), false, sender, role);
                LogManager.onlyLog("show_ad_failed", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, data.get("errorCode").getAsInt() + "", data.get("errorMessage").getAsString());

                if (listener != null) {
                    listener.onAdPlayFailed(data.get("errorMessage").getAsString());
                }
                // After a playback failure the ad is reloaded in the same way as after a close.
                if (activity != null && !activity.isFinishing()) {
                    internalLoadAd(activity, adPosition, role, "", null);
                }
            }

            @Override
            public void onAdPlayReward(String sender, JsonObject data) {
                LogManager.report(activity, "reward", adPosition, adPosition.customData, data.get("networkName").getAsString(), data.has("isFocusClose"), sender, role);
                LogManager.onlyLog("show_ad_reward", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
                if (listener != null) {
                    // rewardContent is optional; the listener gets "" when it is absent.
                    listener.onAdPlayReward(data.has("rewardContent") ? data.get("rewardContent").getAsString() : "");
                }
            }
        });
        // Logged after showAd returns, following the load-on-demand pattern above.
        LogManager.onlyLog("show_ad_start", getAdSourceType(), adPosition.identify, adPosition.advertise.identify, "0", "");
    }

    /**
     * 是否可加载广告
     */
    public boolean isAdReadyToLoad(Activity activity,String id) {
        // Unlike loadAd, this resets an out-of-range index and carries on, so the query goes to
        // the source at index 0.
        Logger.print("AdManager", "isAdReadyToLoad", activity, id,sourceIndex);
        if (sourceIndex >= sources.size()) {
            Logger.print("AdManager", "attemptLoadFromSource", "All sources failed");
            sourceIndex=0;
        }
        // Any validation error makes the answer false without asking a source.
        AdPosition adPosition = UnionAdStorage.getAdPosition(id);
        String error = checkAdInfoAvailability(activity, adPosition, id);
        if (!TextUtils.isEmpty(error)) {
            return false;
        }
        Logger.print("UnionAdManager","isAdReadyToLoad source",sources.get(sourceIndex));
        return sources.get(sourceIndex).isAdReadyToLoad(activity, adPosition);
    }

    /**
     * Returns "" when there are no sources or no current source.
     */
    public String getAdInfo() {
        if (sources == null || sourceIndex >= sources.size()) {
            return "";
        }
        return sources.get(sourceIndex).getAdInfo();
    }

    public void setUserIdentifier(final Activity activity, String userId) {
        // With no current source the identifier is silently dropped; it goes only to the current
        // source, not to the whole chain.
        if (sources == null || sourceIndex >= sources.size()) {
            return;
        }
        sources.get(sourceIndex).setUserIdentifier(activity, userId);
    }

    /**
     * The checks run in a fixed order: Max initialized, positions fetched, position found,
     * advertise identifier present. The first failing one decides the message, each prefixed with
     * "Failed：".
     */
    private String checkAdInfoAvailability(Activity activity, AdPosition adPosition, String id) {
        if (!isMaxInitialized.get()) {
            Logger.print(TAG, "checkAdInfoAvailability: Applovin Max has not yet completed initialization. Please try again later.");
            return "Failed：Applovin Max has not yet completed initialization. Please try again later.";
        }
        if (!isAdPositionRequested.get()) {
            Logger.print(TAG, "checkAdInfoAvailability: Advertising data is currently being prepared. Please try again later.");
            // A caller arriving before the positions arrive triggers another request, so a later
            // retry can succeed.
            requestAdPosition(activity);
            return "Failed：Advertising data is currently being prepared. Please try again later.";
        }
        if (adPosition == null) {
            Logger.print(TAG, "checkAdInfoAvailability:", id, "not exist");
            return "Failed：" + id + "not exist";
        }
        if (adPosition.advertise == null || TextUtils.isEmpty(adPosition.advertise.identify)) {
            Logger.print(TAG, "checkAdInfoAvailability:", id, "not exist in service, please concat us!");
            return "Failed：" + id + "not exist in service, please concat us!";
        }
        return "";
    }

    /**
     * The label follows the current source object, as the list skips sources without metadata;
     * anything else, including no current source, is Max.
     */
    private String getAdSourceType() {
        // With the index out of range, or on any source other than Vungle or Chartboost, the label
        // is Max.
        IAdSource source = sourceIndex < sources.size() ? sources.get(sourceIndex) : null;
        if (source instanceof VungleAdSource) {
            return AdSource.Vungle;
        }else if (source instanceof ChartboostAdSource) {
            return AdSource.Chartboost;
        }else {
            return AdSource.Max;
        }
    }

    /**
     * Source-level retention only; the values are used as plain string constants that compare
     * against the sender names in callbacks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSource {
        String Max = "Max";
        String Vungle = "Vungle";
        String Chartboost = "Chartboost";
        String Unity = "Unity";
    }
}
