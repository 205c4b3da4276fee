/*
 * Drives the rewarded-ad flow of UnionAdManager, both through the game entry
 * PlatformGoatgame.showAd and by calling the manager directly. Each test starts from reset game
 * state and a created AppActivity. The main looper is then idled, fully or one task at a time, to
 * choose when init, load and show answers arrive. Results are read from the JS callback text,
 * tracked events, the listener's failure messages and the DalrevexSDK log.
 */
package com.dalrevex.sdk.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.cocos.game.AppActivity;
import com.cocos.game.GameTestSupport;
import com.cocos.game.PlatformGoatgame;
import com.dalrevex.sdk.applovin.impl.IAdSource;
import com.dalrevex.sdk.applovin.source.MaxAdSource;
import com.dalrevex.sdk.applovin.source.VungleAdSource;
import com.dalrevex.sdk.applovin.storage.UnionAdStorage;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.utils.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    /**
     * The tests expect this placement id to be configured with ad unit 1a2b3c4d5e6f7a8b. The other
     * ids used (double_reward, nope, offline_bonus) exercise the fallback and rejection paths.
     */
    private static final String FIRST = "mhg_gb_reduce_breeding_time";
    private AppActivity activity;
    /**
     * Messages passed to onAdPlayFailed, in order; the other listener callbacks are ignored.
     */
    private final List<String> failures = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onAdPlayStart() { }
        public void onAdPlayEnd() { }
        public void onAdPlayClose() { }
        public void onAdPlayClicked() { }
        public void onAdPlayFailed(String s) { failures.add(s); }
        public void onAdPlayReward(String s) { }
    };

    /**
     * onCreate starts the platform and the ad module. Only create(): setup() would idle the looper
     * and deliver init's answers, which each test wants at its own time.
     */
    @Before
    public void start() throws Exception {
        GameTestSupport.reset();
        activity = Robolectric.buildActivity(AppActivity.class).create().get();
    }

    private void loadAdToShow(String id) {
        UnionAdManager.getInstance().loadAdToShow(activity, id, new UnionRole(), listener);
    }

    /** "<source> <error code>" of each load failure the manager logged, in order. */
    private static List<String> loadFailures() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalrevexSDK")) {
            if (item.msg.startsWith("LogManager load_ad_failed")) {
                // Splits on single spaces and keeps fields 2 and 5, counting LogManager as field 0
                // and load_ad_failed as field 1. The result therefore depends on the exact word
                // positions in that log line.
                String[] p = item.msg.split(" ");
                out.add(p[2] + " " + p[5]);
            }
        }
        return out;
    }

    @Test
    public void showAdPlaysLoadedAdAndReportsRewardRevenueAndAdInfo() {
        // Idling first lets init finish and the first load be answered, so showAd finds a loaded
        // ad.
        GameTestSupport.idle();
        PlatformGoatgame.showAd(FIRST, "r1", "Hero", "s1", "Zone", 3, "");
        GameTestSupport.idle();

        // success|success is the callback text for a played ad. Compare faild|noReady when no ad
        // is loaded yet.
        assertEquals("success|success", GameTestSupport.lastJs("showAd"));
        List<String> tracked = GameTestSupport.tracked();
        assertTrue(tracked.toString(), tracked.contains("track ad_start {\"placement_id\":\"" + FIRST + "\"}"));
        String revenue = null;
        for (String line : tracked) {
            // Keeps the last matching revenue line if more than one is tracked.
            if (line.startsWith("track Ad_Impression_Revenue ")) revenue = line;
        }
        assertTrue(String.valueOf(revenue), revenue != null && revenue.contains("\"ad_gt_identify\":\"" + FIRST + "\"")
                && revenue.contains("\"ad_unit_id\":\"1a2b3c4d5e6f7a8b\""));
        // After the show, the ad info carries both the unit id and the placement the ad was shown
        // under.
        String info = UnionAdManager.getInstance().getAdInfo();
        assertTrue(info, info.contains("\"ad_unit_id\":\"1a2b3c4d5e6f7a8b\"") && info.contains("\"ad_placement\":\"" + FIRST + "\""));
    }

    @Test
    public void showAdWhileFirstLoadIsPendingReportsNoReady() {
        UnionAdManager m = UnionAdManager.getInstance();
        // Runs init's answers one by one until Max and the positions are ready: the first load is
        // then started but not answered.
        for (int i = 0; i < 20 && (!m.isMaxInitialized.get() || !m.isAdPositionRequested.get()); i++) {
            // The cap of 20 steps stops the loop if the two flags never turn true.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        PlatformGoatgame.showAd(FIRST, "r1", "Hero", "s1", "Zone", 3, "");
        GameTestSupport.idle();
        // faild is the literal spelling the callback text uses, so the comparison must keep it.
        assertEquals("faild|noReady", GameTestSupport.lastJs("showAd"));
    }

    @Test
    public void maxShowWithoutALoadedAdReportsNotReady() {
        GameTestSupport.idle();
        // The fresh MaxAdSource has never loaded, so the show fails and the listener gets exactly
        // the one message below.
        UnionAdManager.getInstance().internalShowAd(activity, new MaxAdSource(activity), UnionAdStorage.getAdPosition(FIRST), new UnionRole(), listener);
        assertEquals(Arrays.asList("The ad is not ready yet. Please try again later."), failures);
    }

    @Test
    public void pollAfterAPlayedAdLoadsTheNextOne() {
        GameTestSupport.idle();
        AdPosition position = UnionAdStorage.getAdPosition(FIRST);
        // Each source is loaded and shown in turn. It stays not ready until the load it starts
        // after the show has been answered.
        for (IAdSource source : new IAdSource[]{new MaxAdSource(activity), new VungleAdSource()}) {
            source.initToLoadAd(activity, position, new UnionRole(), null);
            GameTestSupport.idle();
            UnionAdManager.getInstance().internalShowAd(activity, source, position, new UnionRole(), listener);
            GameTestSupport.idle();
            // Right after the show the slot is empty, because the follow-up load has not been
            // answered yet.
            assertFalse(source.isAdReadyToLoad(activity, position));
            GameTestSupport.idle();
            // One more idle answers the reload, and the source is ready again. toString names the
            // source if this fails.
            assertTrue(source.toString(), source.isAdReadyToLoad(activity, position));
        }
    }

    @Test
    public void offlineLoadFallsBackMaxVungleChartboostThenStartsAgainFromMax() {
        // With no active network, MAX's load fails with its network error code -1000.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameTestSupport.idle();
        // Clears the log lines written during init, so loadFailures sees only the two requests
        // below.
        ShadowLog.clear();

        loadAdToShow("double_reward");
        GameTestSupport.idle();
        loadAdToShow("double_reward");
        GameTestSupport.idle();

        // Each request fails through Max, then Vungle, then Chartboost. The second request starts
        // over from Max, so the chain appears twice.
        List<String> chain = Arrays.asList("Max -1000", "Vungle 10033", "Chartboost 1");
        List<String> twice = new ArrayList<>(chain);
        twice.addAll(chain);
        assertEquals(twice, loadFailures());
        String cb = "Chartboost CacheError: INTERNET_UNAVAILABLE";
        // Only the last source's error reaches the listener, once per request.
        assertEquals(Arrays.asList(cb, cb), failures);
    }

    @Test
    public void loadAdToShowRejectsBeforeInitUnknownIdAndPositionWithoutUnit() {
        // Called before any idle, so MAX has not finished initializing and the request is
        // rejected.
        loadAdToShow(FIRST);
        GameTestSupport.idle();
        // After idling, an id with no position and a position without an ad unit are rejected
        // without waiting for the looper. Messages are compared verbatim, including the full-width
        // colon.
        loadAdToShow("nope");
        loadAdToShow("offline_bonus");
        assertEquals(Arrays.asList(
                "Failed：Applovin Max has not yet completed initialization. Please try again later.",
                "Failed：nopenot exist",
                "Failed：offline_bonusnot exist in service, please concat us!"), failures);
    }

    @Test
    public void setUserIdentifierReachesMax() {
        GameTestSupport.idle();
        // After init, the MAX user identifier defaults to the device id; setUserIdentifier then
        // replaces it.
        assertEquals(Device.getDeviceId(activity), AppLovinSdk.getInstance(activity).getSettings().getUserIdentifier());
        UnionAdManager.getInstance().setUserIdentifier(activity, "user-7");
        assertEquals("user-7", AppLovinSdk.getInstance(activity).getSettings().getUserIdentifier());
    }
}
