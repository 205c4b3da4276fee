/*
 * Calls PlatformGoatgame's static bridge methods the way the game's JS does, and checks the
 * effects. These are the JS calls read from the CocosJS log, tracked events, DalrevexSDK log
 * lines, started intents, dialogs, the clipboard, vibration and alarms. Each test resets shared
 * static state and only creates the activity, so the SDK's init answer is still pending. Tests can
 * therefore call the bridge before init and then call run(), which finishes the launch and idles
 * the main looper. Helpers read SDK log text, pop started intents and click the newest dialog's
 * positive button.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Vibrator;

import com.dalrevex.sdk.UnionSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformGoatgameTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    // The activity is only created, so the SDK's init answer is still pending.
    @Before
    public void create() throws Exception {
        GameTestSupport.reset();
        controller = Robolectric.buildActivity(AppActivity.class).create();
        activity = controller.get();
    }

    private void run() {
        // postCreate(null) is needed because the controller has only been through create; the rest
        // follows the normal launch order.
        controller.start().postCreate(null).resume().visible();
        GameTestSupport.idle();
    }

    private static boolean sdkLogged(String text) {
        // A match anywhere inside any DalrevexSDK message counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalrevexSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private Intent nextStarted() {
        // Each call removes one started intent, taking the most recent first, and returns null
        // once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets any answer posted by the click reach JS.
        GameTestSupport.idle();
    }

    @Test
    public void gameInitNativeSendsSystemInfoThenInitLineAndTurnsOnLifecycleEvents() {
        run();
        controller.pause().resume();
        GameTestSupport.idle();
        // Before gameInitNative, a pause and resume send no javaCallLua, so lifecycle events stay
        // off until init.
        assertTrue(GameTestSupport.jsData("javaCallLua").isEmpty());

        PlatformGoatgame.gameInitNative("");
        GameTestSupport.idle();
        String deviceId = UnionSDK.getInstance().getDeviceId(activity);
        List<String> js = GameTestSupport.js();
        // getSystemInfo has to be the very first JS call, ahead of the init line.
        assertTrue(js.get(0).startsWith("GD.instance.mgr_ad.callByNative('getSystemInfo',"));
        JsonObject info = JsonParser.parseString(GameTestSupport.lastJs("getSystemInfo")).getAsJsonObject();
        assertEquals("google", info.get("platform").getAsString());
        assertEquals("1.0", info.get("app_version").getAsString());
        assertEquals(deviceId, info.get("device_id").getAsString());
        assertEquals("15", info.get("os_version").getAsString());
        assertEquals("com.cocos.game", info.get("goat_app_id").getAsString());
        // Opened without a link: intentLink is the text "null".
        assertEquals(deviceId + "|||google|null|1|0|official", GameTestSupport.lastJs("gameInitNative"));

        controller.pause().resume();
        GameTestSupport.idle();
        // After init, the same pause and resume send exactly two javaCallLua calls, onPause and
        // then onResume.
        assertEquals("[onPause, onResume]", GameTestSupport.jsData("javaCallLua").toString());
    }

    @Test
    public void loginBeforeInitIsDeferredToOneSignInAndAfterInitAnswersAtOnce() {
        PlatformGoatgame.login();
        PlatformGoatgame.login();
        // A login before init answers nothing at once, and two such calls lead to a single sign-in
        // once run() completes init.
        assertTrue(GameTestSupport.jsData("login").isEmpty());
        run();
        List<String> logins = GameTestSupport.jsData("login");
        assertEquals(1, logins.size());
        // The limit of -1 keeps trailing empty fields, so the count of 12 includes them.
        String[] f = logins.get(0).split("\\|", -1);
        assertEquals(12, f.length);
        assertEquals("success", f[0]);
        // Field 3 must equal the first eight characters of the user id in field 1; an id starting
        // "ab12cd34" gives "ab12cd34".
        assertEquals(f[1].substring(0, 8), f[3]);
        // From the first "||" onward, field 4 is empty, field 5 is "false" and fields 6 to 11 hold
        // the text "null".
        assertEquals("|false|null|null|null|null|null|null", logins.get(0).substring(logins.get(0).indexOf("||") + 1));

        PlatformGoatgame.login();
        GameTestSupport.idle();
        // The same guest account is restored.
        assertEquals(2, GameTestSupport.jsData("login").size());
        // After init, login answers at once with a line identical to the first.
        assertEquals(logins.get(0), GameTestSupport.lastJs("login"));
        // The tracked hb_logs event carries the signed-in user id.
        assertTrue(GameTestSupport.tracked().contains("track hb_logs {\"user_id\":\"" + f[1] + "\"}"));
    }

    @Test
    public void accountEventsReachJs() {
        run();
        PlatformGoatgame.login();
        GameTestSupport.idle();
        // Field 1 of a login line is the user id.
        String userId = GameTestSupport.lastJs("login").split("\\|")[1];

        PlatformGoatgame.showBindAccount();
        GameTestSupport.idle();
        String bind = GameTestSupport.lastJs("login");
        assertTrue(bind, bind.startsWith("bind|" + userId + "|"));
        // A bind answers on the login channel with the same user id, "true" in field 5 and "goat"
        // in field 9.
        assertTrue(bind, bind.endsWith("||true|null|null|null|goat|null|null"));

        PlatformGoatgame.showSwitchAccount();
        GameTestSupport.idle();
        String[] sw = GameTestSupport.lastJs("login").split("\\|", -1);
        assertEquals("switch", sw[0]);
        assertNotEquals(userId, sw[1]);
        // A switch brings a different user id, with field 5 back to "false" and field 9 "null".
        assertEquals("false", sw[5]);
        assertEquals("null", sw[9]);

        PlatformGoatgame.deleteAccount();
        GameTestSupport.idle();
        // Deleting the account answers login with the bare word "logout".
        assertEquals("logout", GameTestSupport.lastJs("login"));

        PlatformGoatgame.showUserCenter("r1", "Rose", "s1", "S1", 7);
        GameTestSupport.idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Role: Rose (r1)\nServer: S1 (s1)\nLevel: 7"));
        assertTrue(GameTestSupport.jsData("floatSwitchAccount").isEmpty());
        clickPositive();
        assertEquals(1, GameTestSupport.jsData("floatSwitchAccount").size());

        PlatformGoatgame.changeAccountTip();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请重新登录游戏！", shadowOf(tip).getMessage().toString());
        // The account tip can't be dismissed by cancelling, and its message is fixed text.
        assertFalse(shadowOf(tip).isCancelable());
        clickPositive();
        // The tip's positive button also sends floatSwitchAccount, and both clicks send empty
        // data.
        assertEquals("[, ]", GameTestSupport.jsData("floatSwitchAccount").toString());
    }

    @Test
    public void payAndSubscribeReportFaildAndBadAmountSendsNothing() {
        run();
        PlatformGoatgame.pay("o1", "x", "abc", "gems_small", "r1", "Rose", "s1", "S1");
        PlatformGoatgame.subscribe("o2", "", "Pass", "monthly_pass", "r1", "Rose", "s1", "S1", 3);
        GameTestSupport.idle();
        assertTrue(GameTestSupport.jsData("pay").isEmpty());
        // A non-numeric amount ("abc") and an empty one ("") send no answer at all.
        assertTrue(GameTestSupport.jsData("subscribe").isEmpty());

        PlatformGoatgame.pay("o1", "x", "0.99", "gems_small", "r1", "Rose", "s1", "S1");
        PlatformGoatgame.subscribe("o2", "9.99", "Pass", "monthly_pass", "r1", "Rose", "s1", "S1", 3);
        GameTestSupport.idle();
        assertEquals("[faild]", GameTestSupport.jsData("pay").toString());
        // Well-formed amounts answer "faild", spelled that way, for both pay and subscribe.
        assertEquals("[faild]", GameTestSupport.jsData("subscribe").toString());
    }

    @Test
    public void productDetailsAnswerLocalPricesUnderTheGamesKeys() {
        run();
        PlatformGoatgame.getProductIdDetails("{\"gem\":\"gems_small\",\"none\":\"no_such_sku\",\"unset\":null,\"pass\":\"monthly_pass\"}");
        GameTestSupport.idle();
        // The game's keys map to product ids. An unknown id and a null value are dropped, and each
        // known price comes back under its key, for example gem becomes US$0.99.
        assertEquals("{\"gem\":\"US$0.99\",\"pass\":\"US$9.99\"}", GameTestSupport.lastJs("getProductIdDetails"));

        // Nothing known: no answer at all.
        PlatformGoatgame.getProductIdDetails("{\"none\":\"no_such_sku\"}");
        GameTestSupport.idle();
        // The count stays at 1 because the second request sent nothing.
        assertEquals(1, GameTestSupport.jsData("getProductIdDetails").size());
    }

    @Test
    public void sharingReportsToJsAndOpensTheShareSheet() {
        run();
        // Without a shared message there is nothing to invite with.
        PlatformGoatgame.shareInvite("facebook");
        GameTestSupport.idle();
        assertTrue(GameTestSupport.jsData("shareInvite").isEmpty());

        PlatformGoatgame.getSharedMessage("r1", "invite");
        GameTestSupport.idle();
        String msg = GameTestSupport.lastJs("getSharedMessage");
        // The answer is "success|" followed by JSON, and substring(8) removes those eight
        // characters.
        assertTrue(msg, msg.startsWith("success|{"));
        JsonObject invite = JsonParser.parseString(msg.substring(8)).getAsJsonObject();
        String code = invite.get("inviteCode").getAsString();
        String url = invite.get("inviteUrl").getAsString();
        String text = invite.get("text").getAsString();
        assertEquals(8, code.length());
        assertTrue(url, url.contains(code));
        // The invite code is eight characters long and appears in both the URL and the text.
        assertTrue(text, text.contains(code));

        PlatformGoatgame.shareInvite("facebook");
        GameTestSupport.idle();
        assertEquals("success", GameTestSupport.lastJs("shareInvite"));
        Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite share sends the text, a newline, then the URL.
        assertEquals(text + "\n" + url, sent.getStringExtra(Intent.EXTRA_TEXT));

        PlatformGoatgame.shareNew("facebook", "https://game.example/shot.png", "");
        PlatformGoatgame.share("facebook", "https://game.example/p", "Look");
        GameTestSupport.idle();
        // Each share call answers "true" when it succeeds.
        assertEquals("[true, true]", GameTestSupport.jsData("share").toString());
        // The last started activity comes first.
        assertEquals("Look\nhttps://game.example/p",
                ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        Intent image = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertEquals("https://game.example/shot.png", image.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Empty content fails; shareNew appends the reason.
        PlatformGoatgame.share("facebook", "", "Look");
        PlatformGoatgame.shareNew("facebook", "", "");
        GameTestSupport.idle();
        assertEquals("[true, true, false, falseempty content]", GameTestSupport.jsData("share").toString());
    }

    @Test
    public void submitLoginInfoTracksRoleByType() {
        run();
        // Clearing the log makes tracked() hold only this call's events.
        ShadowLog.clear();
        PlatformGoatgame.submitLoginInfo("loginSuccess", "r1", "Rose", "s1", "S1", 5);
        GameTestSupport.idle();
        // enterType is added after the role fields and depends on the type: loginSuccess gives
        // 10003, levelUp 10004 and createRole 10002.
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Rose\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleLevel\":5,\"enterType\":";
        assertEquals("[track track_role " + role + "10003}]", GameTestSupport.tracked().toString());
        assertTrue(sdkLogged("reissueRewardsSilently"));
        // loginSuccess also reissues rewards silently and loads the mhg_gb_reduce_breeding_time ad
        // for the current activity.
        assertTrue(sdkLogged("loadAd " + activity + " mhg_gb_reduce_breeding_time"));

        ShadowLog.clear();
        PlatformGoatgame.submitLoginInfo("levelUp", "r1", "Rose", "s1", "S1", 5);
        PlatformGoatgame.submitLoginInfo("createRole", "r1", "Rose", "s1", "S1", 5);
        PlatformGoatgame.submitLoginInfo("login_elsewhere", "r1", "Rose", "s1", "S1", 5);
        PlatformGoatgame.submitLoginInfo("tutorial_done", "r1", "Rose", "s1", "S1", 5);
        GameTestSupport.idle();
        // levelUp tracks level_up_character before track_role, createRole tracks create_role
        // before track_role, and login_elsewhere tracks close_hb_logs before its own event.
        // tutorial_done is tracked under its own name with an empty map.
        assertEquals("[track level_up_character {}, track track_role " + role + "10004}, "
                + "track create_role {}, track track_role " + role + "10002}, "
                + "track close_hb_logs {}, track login_elsewhere {}, track tutorial_done {}]",
                GameTestSupport.tracked().toString());
        // Only loginSuccess reissues and preloads.
        assertFalse(sdkLogged("reissueRewardsSilently"));
        assertFalse(sdkLogged("loadAd"));
    }

    @Test
    public void logEventWithJsonStrTracksKnownParamsAndDropsBadJson() {
        run();
        ShadowLog.clear();
        PlatformGoatgame.logEventWithJsonStr("ad_click", "{\"placement_id\":\"p1\",\"other\":2}");
        PlatformGoatgame.logEventWithJsonStr("ad_view", "");
        PlatformGoatgame.logEventWithJsonStr("ad_bad", "{\"placement_id\":");
        PlatformGoatgame.logEventWithJsonStr("", "{}");
        // Only placement_id is kept from the JSON, so "other" is dropped. Empty JSON tracks an
        // empty map, while malformed JSON and an empty event name track nothing.
        assertEquals("[track ad_click {\"placement_id\":\"p1\"}, track ad_view {}]", GameTestSupport.tracked().toString());
    }

    @Test
    public void sdkInfoChannelAndLanguage() {
        run();
        // language reads "" until setSdkLang sets it.
        assertEquals("", PlatformGoatgame.getSdkInfo("language"));
        PlatformGoatgame.setSdkLang("fr");
        assertEquals("fr", PlatformGoatgame.getSdkInfo("language"));
        assertEquals("google", PlatformGoatgame.getSdkInfo("platform"));
        assertEquals("1001", PlatformGoatgame.getSdkInfo("game_id"));
        // An unknown key gives "".
        assertEquals("", PlatformGoatgame.getSdkInfo("no_such_key"));
        assertEquals("google", PlatformGoatgame.getGoatChannel());
    }

    @Test
    public void urlAndStoreOpenersStartTheRightActivity() {
        run();
        PlatformGoatgame.sdkOpenURL("", "Rose", "r1", "s1", "S1", 5);
        GameTestSupport.idle();
        // An empty URL starts no activity.
        assertNull(nextStarted());

        // The last started activity comes first.
        PlatformGoatgame.openOtherApp(0, "com.other.app", "https://store.example/other");
        PlatformGoatgame.openStore(0);
        PlatformGoatgame.rateStar();
        PlatformGoatgame.sdkOpenURL("https://help.example/faq", "Rose", "r1", "s1", "S1", 5);
        GameTestSupport.idle();
        String store = "https://play.google.com/store/apps/details?id=com.cocos.game";
        // sdkOpenURL started last and comes out first. rateStar and openStore both open this
        // package's store page, and openOtherApp falls back to its store link while the other app
        // is not installed.
        for (String url : new String[]{"https://help.example/faq", store, store, "https://store.example/other"}) {
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }

        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(activity.getPackageManager()).installPackage(other);
        ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        PlatformGoatgame.openOtherApp(0, "com.other.app", "https://store.example/other");
        GameTestSupport.idle();
        // Once the other app is installed with a launcher activity, openOtherApp starts that
        // activity.
        assertEquals(main, nextStarted().getComponent());
        // Only the launcher intent was started, without any store fallback.
        assertNull(nextStarted());
    }

    @Test
    public void helpShiftShowsCustomerServiceForTheRoleOrNone() {
        run();
        PlatformGoatgame.helpShift("r1", "Rose", "s1", "S1", 5);
        GameTestSupport.idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("Role: Rose (r1)\nServer: S1 (s1)\nLevel: 5"));
        PlatformGoatgame.helpShift("0", "Rose", "s1", "S1", 5);
        GameTestSupport.idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("Role:  ()\nServer:  ()\nLevel: 0"));
    }

    @Test
    public void clipboardVibrationAndRestart() {
        run();
        PlatformGoatgame.setClipText("INVITE42");
        GameTestSupport.idle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text becomes the first item of the primary clip.
        assertEquals("INVITE42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        PlatformGoatgame.vibrate(250);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The duration is passed through in milliseconds.
        assertEquals(250, shadowOf(vibrator).getMilliseconds());

        long before = System.currentTimeMillis();
        PlatformGoatgame.restartApp();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The relaunch is a wall-clock alarm about one second out, so its trigger time must fall
        // between one second after before and one second after now.
        assertTrue(alarm.triggerAtTime >= before + 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 1000);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        // The relaunch intent has the launcher category and the REBOOT extra set to "reboot".
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
