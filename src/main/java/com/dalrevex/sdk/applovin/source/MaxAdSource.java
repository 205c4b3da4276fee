/*
 * Adapts the AppLovin MAX rewarded-ad SDK to the IAdSource contract used by the surrounding ad
 * framework. initialize checks the app metadata, optionally runs the Google UMP consent flow, and
 * then starts the AppLovin SDK, with isAdConsentCalled keeping consent paths from starting it
 * twice; success is reported through the Dispatcher. loadAd creates the MaxRewardedAd for a
 * position and reports load results, while showAd replaces its listeners with play-event
 * forwarding and revenue tracking and then shows it with custom data built by generateS2SData.
 * maxRewardedAd is the shared state: null means nothing is loaded, and a load failure, an ad close
 * or destroy reset it so that isAdReadyToLoad can start a new load. maxAdInfo keeps the last ad
 * seen by callbacks for getAdInfo.
 */
package com.dalrevex.sdk.applovin.source;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.applovin.GoogleMobileAdsConsentManager;
import com.dalrevex.sdk.applovin.impl.IAdSource;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.UnionAdListener;
import com.dalrevex.sdk.common.interfaces.UnionAdLoadListener;
import com.dalrevex.sdk.common.utils.AppUtils;
import com.dalrevex.sdk.common.utils.Clazz;
import com.dalrevex.sdk.common.utils.Crypts;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.MetaData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance holds at most one rewarded ad at a time, so loading a second position replaces the
 * ad held for the first.
 */
public class MaxAdSource implements IAdSource {
    /**
     * Null when nothing is loaded or after a load failure, close or destroy; non-null from the
     * start of loadAd, before the ad is ready.
     */
    private MaxRewardedAd maxRewardedAd;
    /**
     * Set by the constructor and replaced on each initialize call; only initialize reads it, the
     * other methods use the activity passed to them.
     */
    private WeakReference<Activity> weakReference;

    //是否已经初始化，通过判断数值问题
    public AtomicBoolean isAdConsentCalled = new AtomicBoolean(false);
    /**
     * Last ad reported by a display, click, hide, display-failure, reward or revenue callback;
     * getAdInfo returns an empty string until one has fired.
     */
    private MaxAd maxAdInfo;

    /**
     * Only stores the activity; the SDK is not started until initialize is called.
     */
    public MaxAdSource(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    /**
     * Throws NullPointerException when enable reports missing ids, before any consent or SDK work;
     * otherwise the SDK start is asynchronous and its completion reaches the dispatcher from
     * initializeAdSdk.
     */
    @Override
    public void initialize(Activity activity, Dispatcher<JsonObject> dispatcher) {
        weakReference = new WeakReference<>(activity);
        if (!enable(weakReference.get())) {
            throw new NullPointerException("Applovin App Id or Game Id is missing!");
        }
        String maxSDKKey = MetaData.getInstance(weakReference.get()).getValue("APPLOVIN_MAX_SDK_KEY");

        String euType = MetaData.getInstance(activity).getValue("UNION_EU_TYPE");
        // Clearing the flag lets a repeated initialize call start the SDK again through one of the
        // consent paths below.
        isAdConsentCalled.set(false);
        // Only the exact value "1" runs the consent flow; a missing, empty or other value goes
        // straight to initialization.
        if (!TextUtils.isEmpty(euType) && TextUtils.equals(euType, "1")) {
            Logger.print("MaxAdSource", "initSDK", "to call gatherConsent");
            GoogleMobileAdsConsentManager googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(weakReference.get().getApplicationContext());
            googleMobileAdsConsentManager.gatherConsent(activity, new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
                @Override
                public void consentGatheringComplete(FormError error) {
                    if (error != null) {
                        Logger.print("MaxAdSource", "consentGatheringComplete error", error.getErrorCode(), error.getMessage());
                        // The same flag as in setUserConsent, so an init already started from the
                        // immediate canRequestAds check does not run twice.
                        if (!isAdConsentCalled.getAndSet(true)) initializeAdSdk(activity, maxSDKKey, dispatcher);
                        return;
                    }
                    Logger.print("MaxAdSource", "consentGatheringComplete success canRequestAds", googleMobileAdsConsentManager.canRequestAds());
                    // When the form is done and ads may be requested, setUserConsent applies the
                    // consent string before starting the SDK; otherwise the SDK starts without any
                    // privacy flag being set here.
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        setUserConsent(activity, maxSDKKey, googleMobileAdsConsentManager, dispatcher);
                    } else {
                        // Consent not obtained in current session.
                        initializeAdSdk(activity, maxSDKKey, dispatcher);
                    }
                }
            });
            // Consent kept from an earlier session can already allow ad requests, so
            // initialization starts at once without waiting for the form callback;
            // setUserConsent's flag turns whichever of the two calls comes second into a no-op.
            if (googleMobileAdsConsentManager.canRequestAds()) {
                setUserConsent(activity, maxSDKKey, googleMobileAdsConsentManager, dispatcher);
            }
        } else {
            Logger.print("MaxAdSource", "initSDK", "skip ump");
            // getAndSet returns the previous value, so only the first caller after the reset above
            // starts the SDK.
            if (!isAdConsentCalled.getAndSet(true)) {
                initializeAdSdk(activity, maxSDKKey, dispatcher);
            }
        }
    }

    /**
     * Asks the AppLovin SDK singleton obtained from this activity's context.
     */
    @Override
    public boolean isInitialized(Activity activity) {
        return AppLovinSdk.getInstance(activity).isInitialized();
    }

    /**
     * There is no separate initialization step before a load; this is the same as loadAd.
     */
    @Override
    public void initToLoadAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdLoadListener listener) {
        loadAd(activity, adPosition, role, listener);
    }

    /**
     * onAdLoadStart is reported first. The not-initialized failure applies only when a listener is
     * given, and isAdReadyToLoad passes a null listener only after confirming initialization.
     */
    @Override
    public void loadAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdLoadListener listener) {
        if (listener != null) listener.onAdLoadStart("Max");
        if (!isInitialized(activity) && listener != null) {
            JsonObject object = new JsonObject();
            object.addProperty("errorCode", -1);
            object.addProperty("errorMessage", "Applovin Max has not yet completed initialization. Please try again later.");
            listener.onSdkInitFail("Max", object);
            return;
        }
        // The SDK instance is keyed by the ad unit id in adPosition.advertise.identify, while
        // success is reported with the position's own identify.
        maxRewardedAd = MaxRewardedAd.getInstance(adPosition.advertise.identify, activity);
        // Only the load callbacks act here; the display callbacks stay empty because showAd
        // installs its own listener before showing.
        maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                Logger.print("MaxAdSource", "onAdLoaded:", ad.getAdUnitId());
                if (listener != null) {
                    Logger.print("MaxAdSource", "onAdLoaded: 正常成功");
                    listener.onAdLoadSuccess("Max", adPosition.identify);
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                Logger.print("MaxAdSource", "onAdLoadFailed:", maxError.getMessage());
                if (listener != null)
                    listener.onAdLoadFail("Max", maxError.getCode(), maxError.getMessage() + " - MediatedNetworkErrorCode: " + maxError.getMediatedNetworkErrorCode());
                // Dropping the failed instance makes the next isAdReadyToLoad poll start a new
                // load instead of waiting on it.
                maxRewardedAd = null;
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

            }

            @Override
            public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {

            }
        });
        // Asynchronous; the outcome arrives through the listener set above.
        maxRewardedAd.loadAd();
    }

    /**
     * Listener callbacks fire on SDK events after this method returns, so the listener passed here
     * receives every later play event of this ad.
     */
    @Override
    public void showAd(Activity activity, AdPosition adPosition, UnionRole role, UnionAdListener listener) {

        // The revenue listener is set again on each show so it captures this call's adPosition and
        // activity. Without a loaded instance only the not-ready failure below is reported.
        if (maxRewardedAd != null) maxRewardedAd.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(final MaxAd maxAdInfo) {
                Logger.print("MaxAdSource", "onAdRevenuePaid", maxAdInfo);
                MaxAdSource.this.maxAdInfo = maxAdInfo;
                try {
                    // The tracking class is reached by reflection, so it is called only when
                    // present on the classpath; any exception, including a changed method
                    // signature, is logged and swallowed and never affects the show.
                    if (Clazz.isDependency("com.dalrevex.sdk.base.event.SDKTrackManager")) {
                        Class<?> clz = Class.forName("com.dalrevex.sdk.base.event.SDKTrackManager");
                        Method getInstance = clz.getMethod("getInstance");
                        Object instance = getInstance.invoke(clz);
                        // The lookup must match the target's parameter types exactly: Context,
                        // String, Double and two HashMaps.
                        Method trackAdPaidEvent = clz.getMethod("trackAdPaidEvent", Context.class, String.class, Double.class, HashMap.class, HashMap.class);

                        // The primitive is boxed to Double by invoke, which matches the Double
                        // parameter looked up above.
                        double revenue = maxAdInfo.getRevenue();

                        // Revenue, currency, unit, format, source network and platform, under the
                        // key names the analytics side reads.
                        HashMap<String, Object> firebaseAd = new HashMap<>();
                        firebaseAd.put("firebase_analytic_value", revenue);
                        firebaseAd.put("firebase_analytic_currency", "USD");
                        firebaseAd.put("firebase_analytic_ad_unit_name", maxAdInfo.getAdUnitId());
                        firebaseAd.put("firebase_analytic_ad_format", maxAdInfo.getFormat().getDisplayName());
                        firebaseAd.put("firebase_analytic_ad_source", maxAdInfo.getNetworkName());
                        firebaseAd.put("firebase_analytic_ad_platform", "appLovin");


                        // The second map adds the position identifiers and the country code from
                        // the initialized SDK configuration.
                        HashMap<String, Object> adjustAd = new HashMap<>();
                        adjustAd.put("ad_platform", "max");
                        adjustAd.put("ad_revenue", revenue);
                        adjustAd.put("ad_currency", "USD");
                        adjustAd.put("ad_gt_identify", adPosition.identify);
                        adjustAd.put("ad_unit_id", adPosition.advertise.identify);
                        adjustAd.put("ad_country_code", AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
                        adjustAd.put("ad_network_name", maxAdInfo.getNetworkName());
                        adjustAd.put("ad_format", maxAdInfo.getFormat().getDisplayName());

                        trackAdPaidEvent.invoke(instance, activity, "Ad_Impression_Revenue", revenue, firebaseAd, adjustAd);
                    }
                } catch (Exception e) {
                    Logger.print("MaxAdSource", "trackAdPaidEvent error", e);
                }
            }
        });

        // Replacing the load listener means load results for this instance are only logged from
        // here on.
        if (maxRewardedAd != null) maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                Logger.print("MaxAdSource", "onAdLoaded:", ad.getAdUnitId());

            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                Logger.print("MaxAdSource", "onAdDisplayed:", ad.getAdUnitId());
                // Each play callback stores its ad so getAdInfo describes the ad currently being
                // shown.
                maxAdInfo = ad;
                if (listener != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("networkName", ad.getNetworkName());
                    listener.onAdPlayStart("Max", object);
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                //广告关闭回调
                Logger.print("MaxAdSource", "onAdHidden:", ad.getAdUnitId());
                maxAdInfo = ad;
                // A shown ad is not ready again; clearing it before the close is reported lets a
                // reload there, or the next isAdReadyToLoad poll, start a fresh load.
                maxRewardedAd = null;
                if (listener != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("networkName", ad.getNetworkName());
                    listener.onAdPlayClose("Max", object);
                }
                Logger.print("MaxAdSource", "onAdHidden:", "begin to load the next ad.");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                Logger.print("MaxAdSource", "onAdClicked:", ad.getAdUnitId());
                maxAdInfo = ad;
                if (listener != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("networkName", ad.getNetworkName());
                    listener.onAdPlayClicked("Max", object);
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                // Unlike onAdHidden, maxRewardedAd is kept here, so isAdReady afterwards follows
                // the instance's own isReady.
                Logger.print("MaxAdSource", "onAdDisplayFailed:", ad.getAdUnitId(), error.getMessage());
                maxAdInfo = ad;
                if (listener != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("networkName", ad.getNetworkName());
                    object.addProperty("errorCode", error.getCode());
                    object.addProperty("errorMessage", error.getMessage());
                    listener.onAdPlayFailed("Max", object);
                }
                Logger.print("MaxAdSource", "onAdDisplayFailed:", "begin to load the next ad.");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

            }


            @Override
            public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
                // rewardContent carries the reward object's string form, not separate label and
                // amount fields.
                Logger.print("MaxAdSource", "onUserRewarded:", ad.getAdUnitId(), reward.getAmount());
                maxAdInfo = ad;
                if (listener != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("networkName", ad.getNetworkName());
                    object.addProperty("rewardContent", reward.toString());
                    listener.onAdPlayReward("Max", object);
                }
            }
        });
        // isAdReady needs a non-null, ready instance, so a null instance always takes the failure
        // branch. generateS2SData also writes requestId and customData into adPosition before the
        // show.
        if (isAdReady(activity, adPosition)) {
            maxRewardedAd.showAd(adPosition.identify, generateS2SData(activity, adPosition, role));
        } else if (listener != null) {
            JsonObject object = new JsonObject();
            object.addProperty("networkName", "");
            object.addProperty("errorCode", -1);
            object.addProperty("errorMessage", "The ad is not ready yet. Please try again later.");
            listener.onAdPlayFailed("Max", object);
        }
    }

    /**
     * Replaces the identifier that initializeAdSdk set from the device id.
     */
    @Override
    public void setUserIdentifier(Activity activity, String userId) {
        AppLovinSdk.getInstance(activity).getSettings()
                .setUserIdentifier(userId);
    }

    /**
     * Has a side effect: after initialization with no instance, it starts a load with an empty
     * role and no listener and returns false. For example, the first poll after init returns false
     * and starts loading; later polls return the instance's isReady.
     */
    @Override
    public boolean isAdReadyToLoad(Activity activity, AdPosition adPosition) {
        if (isInitialized(activity) && maxRewardedAd == null) {
            loadAd(activity, adPosition, new UnionRole(), null);
            return false;
        }
        return maxRewardedAd != null && maxRewardedAd.isReady();
    }

    /**
     * Pure check with no side effect, unlike isAdReadyToLoad.
     */
    @Override
    public boolean isAdReady(Activity activity, AdPosition adPosition) {
        return maxRewardedAd != null && maxRewardedAd.isReady();
    }

    /**
     * True as soon as loadAd has created an instance, even while the load is still in progress.
     */
    @Override
    public boolean isAdLoad(Activity activity, AdPosition adPosition) {
        return maxRewardedAd != null;
    }

    /**
     * Builds the JSON from the last stored ad on each call; an empty string means no callback has
     * stored one yet.
     */
    @Override
    public String getAdInfo() {
        if (maxAdInfo != null) {
            Logger.print("UnionApplovin", "getAdInfo", maxAdInfo.toString());
            JsonObject object = new JsonObject();
            object.addProperty("ad_unit_id", maxAdInfo.getAdUnitId());
            object.addProperty("ad_format", maxAdInfo.getFormat().getDisplayName());
            object.addProperty("ad_network_name", maxAdInfo.getNetworkName());
            object.addProperty("ad_network_placement", maxAdInfo.getNetworkPlacement());

            object.addProperty("ad_placement", maxAdInfo.getPlacement());

            object.addProperty("ad_revenue_precision", maxAdInfo.getRevenuePrecision());
            object.addProperty("ad_revenue", maxAdInfo.getRevenue());
            Logger.print("UnionApplovin", "getAdInfo", object.toString());

            return object.toString();
        }
        return "";
    }

    /**
     * Builds the custom data sent with the show and a request id that differs on each call.
     */
    @Override
    public String generateS2SData(Activity activity, AdPosition adPosition, UnionRole role) {
        String gameId = MetaData.getInstance(activity).getGameId();
        String bundleId = MetaData.getInstance(activity).getValue("UNION_APP_ID");
        if (TextUtils.isEmpty(bundleId))
            bundleId = activity.getPackageName();
        //华为包名
        String platform = MetaData.getInstance(activity).getValue("UNION_PLATFORM");
        // The device id comes from Device.get(3), with Device.get(8) as fallback on the huawei
        // platform when it is empty.
        String deviceId = Device.get(3);
        // The fallback only applies to the named platform and only when the first id is empty.
        if ("huawei".equalsIgnoreCase(platform)
                && TextUtils.isEmpty(deviceId)) {
            deviceId = Device.get(8);
        }
        // For this bundle id the device id is always Device.get(8), falling back to Device.get(2).
        if (bundleId.equals("com.stgl.goat.huawei")) {
            deviceId = Device.get(8);
            if (TextUtils.isEmpty(deviceId))
                deviceId = Device.get(2);
        }
        // Device and app identity come first; user, role, time, a random number and the ad unit id
        // are appended below.
        String requestData = Device.get(4) + deviceId + gameId + bundleId;

        String userId = AuthManager.currentLoginUser(activity) != null ? AuthManager.currentLoginUser(activity).getUserId() : "";
        // nextInt(1000)+1 gives 1 to 1000, and together with the millisecond time it makes two
        // calls for the same role produce different hashes.
        requestData = requestData + userId + role.getServerId() + role.getRoleId() + System.currentTimeMillis()
                + Device.get(5) + (new Random().nextInt(1000) + 1) + "Applovin" + adPosition.advertise.identify;

        String reqId = Crypts.md5(requestData);
        Logger.print("MaxAdSource", "identify: " + adPosition.identify + " - placementId: " + adPosition.advertise.identify + " - customId: " + reqId);
        JsonObject object = new JsonObject();
        // Integer.valueOf requires a numeric game id; a non-numeric value throws
        // NumberFormatException out of showAd.
        object.addProperty("game_id", Integer.valueOf(MetaData.getInstance(activity).getGameId()));
        object.addProperty("app_id", bundleId);
        object.addProperty("request_id", reqId);
        object.addProperty("server_id", role.getServerId());
        object.addProperty("role_id", role.getRoleId());
        // user_id is left out when nobody is logged in or the id is empty, while the request
        // string above still appends an empty id.
        if (AuthManager.currentLoginUser(activity) != null && !TextUtils.isEmpty(AuthManager.currentLoginUser(activity).getUserId()))
            object.addProperty("user_id", AuthManager.currentLoginUser(activity).getUserId());

        // The position keeps the request id and JSON so later reporting can match server callbacks
        // to this show.
        adPosition.requestId = reqId;
        adPosition.customData = object.toString();
        return object.toString();
    }

    /**
     * Calling it again is harmless because the field is cleared after the first destroy.
     */
    @Override
    public void destroy() {
        if (maxRewardedAd != null) {
            maxRewardedAd.destroy();
            maxRewardedAd = null;
        }
    }


    /**
     * Apart from its WebView side effect, this is a pure metadata check. On Android P and later,
     * WebView needs a separate data directory in each process, so a secondary process whose name
     * differs from the package gets the process name as suffix. The result is true only when both
     * the ads application id and the game id are non-empty.
     */
    public static boolean enable(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String processName = AppUtils.getProcessName(context);
            if (!TextUtils.isEmpty(processName) && !context.getPackageName().equals(processName))
                WebView.setDataDirectorySuffix(processName);
        }
        final String gameId = MetaData.getInstance(context).getGameId();
        String appId = MetaData.getInstance(context).getValue("com.google.android.gms.ads.APPLICATION_ID");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId);
    }

    /**
     * 设置合规使用 UMP
     */
    private void setUserConsent(final Activity activity, final String maxSDKKey, final GoogleMobileAdsConsentManager googleMobileAdsConsentManager, final Dispatcher<JsonObject> dispatcher) {
        // Shares the flag with initialize, so the immediate check and the form callback cannot
        // both start the SDK.
        if (isAdConsentCalled.getAndSet(true)) {
            return;
        }
        // Consent has ben obtained in the current session.
        if (googleMobileAdsConsentManager.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            // A "0" for any purpose counts as purposes denied and sets no-consent; any other value,
            // including the "-1" default used when the key is absent, sets consent to true.
            boolean purposesDenied = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("IABTCF_PurposeConsents", "-1").contains("0");
            Logger.print("MaxAdSource", "initializeMobileAdsSdk", purposesDenied);
            // Example: a stored string "1101" contains "0" and sets no consent; "1111" or an
            // absent key ("-1") sets consent to true.
            if (purposesDenied) {
                AppLovinPrivacySettings.setHasUserConsent(false);
            } else {
                AppLovinPrivacySettings.setHasUserConsent(true);
            }
        }
        // The SDK starts whatever the consent status is; only the privacy flag set above differs.
        initializeAdSdk(activity, maxSDKKey, dispatcher);
    }

    /**
     * The configuration builder is shared with the sandbox thread below, which may add a test
     * device id to it.
     */
    private void initializeAdSdk(final Activity activity, final String maxSDKKey, final Dispatcher<JsonObject> dispatcher) {
        final AppLovinSdkInitializationConfiguration.Builder initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(maxSDKKey)
                .setMediationProvider(AppLovinMediationProvider.MAX);
        // Sandbox builds enable verbose logging and look up the advertising id on a separate
        // thread, because that lookup blocks and may not run on the main thread.
        if (MetaData.getInstance(activity).isSandbox()) {
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                        Logger.print("MaxAdSource", "run", adId);
                        if (adId != null) {
                            initConfigBuilder.setTestDeviceAdvertisingIds(Collections.singletonList(adId));
                        }
                    } catch (Throwable t) {
                        Logger.print("MaxAdSource", "initSDK: Throwable ", t);
                    }
                }
            }
            ).start();
        }
        // Uses the device id as user identifier until setUserIdentifier replaces it.
        AppLovinSdk.getInstance(activity).getSettings().setUserIdentifier(Device.getDeviceId(activity));
        // Only the success callback is handled; the dispatcher is told once the SDK reports it is
        // initialized, and loads before that fail with onSdkInitFail.
        AppLovinSdk.getInstance(activity).initialize(initConfigBuilder.build(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                Logger.print("MaxAdSource", "onSdkInitialized:", configuration.isTestModeEnabled());
                DispatcherManager.getInstance().onSuccess(dispatcher, "Applovin Max ConsentInfo Successful", new JsonObject());
            }
        });
        Logger.print("GT_VERSION", "com.dalrevex.sdk.applovin", "3.4.23", "SDK_VERSION", AppLovinSdk.VERSION);
    }

}
