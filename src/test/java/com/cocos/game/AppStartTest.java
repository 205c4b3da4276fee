/*
 * Starts the game the way a deep link does and checks what the launch leaves behind: the
 * manifest's application class, the activity handed to PlatformGoatgame, the stored link, the
 * repair button and the first tracked event. Each test calls GameTestSupport.reset before building
 * the activity, because static state otherwise carries over from the previous test. The other
 * tests drive the repair button. A click empties the remote asset folder and schedules an alarm
 * that relaunches AppActivity, and the game's visibility calls and a hot-fix event show or hide
 * the button.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // Reset has to come before the activity is built, so the launch starts from cleared static
        // fields and not from those an earlier test left.
        GameTestSupport.reset();
        // The first test expects this exact link back, both in AppActivity.intentLink and near the
        // end of the gameInitNative line.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?invite=42"))
                .setClass(RuntimeEnvironment.getApplication(), AppActivity.class);
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs up to two seconds of work posted to the main looper.
        activity = Robolectric.buildActivity(AppActivity.class, link).setup().get();
        GameTestSupport.idle();
    }

    private Button repairButton() {
        View root = activity.findViewById(android.R.id.content);
        // Takes child 1 of the content frame to be the repair button, so changing the order in
        // which views are added to the content view breaks every test here.
        return (Button) ((android.view.ViewGroup) root).getChildAt(1);
    }

    @Test
    public void startsFromManifestAndPrintsWhatReachesJs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(activity, PlatformGoatgame.getGameActivity());
        assertEquals("game://open?invite=42", AppActivity.intentLink);
        assertEquals(View.VISIBLE, repairButton().getVisibility());
        // open_game must be the first tracked line, so nothing else may be tracked earlier in the
        // launch.
        assertTrue(GameTestSupport.tracked().get(0).startsWith("track open_game"));

        PlatformGoatgame.gameInitNative("");
        PlatformGoatgame.login();
        GameTestSupport.idle();
        // Prints every JS call so the full traffic can be read in the test output.
        for (String call : GameTestSupport.js()) {
            System.out.println("JS " + call);
        }
        // contains() is used because the line starts with the device id, which varies; the
        // expected tail is the platform, the launch link, then 1, 0 and official.
        assertTrue(GameTestSupport.lastJs("gameInitNative").contains("|google|game://open?invite=42|1|0|official"));
        assertTrue(GameTestSupport.lastJs("login").startsWith("success|"));
    }

    @Test
    public void repairButtonClearsRemoteAssetsAndSchedulesRelaunch() throws Exception {
        File asset = new File(activity.getFilesDir(), "gf_remote_asset/bundle/main.js");
        // The file gives the click something to remove, and it sits one folder deeper to show that
        // nested content goes too.
        assertTrue(asset.getParentFile().mkdirs() && asset.createNewFile());

        repairButton().performClick();

        // The gf_remote_asset folder itself remains and only its contents are removed.
        assertEquals(0, new File(activity.getFilesDir(), "gf_remote_asset").list().length);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // getSavedIntent reads back the intent held by the alarm's PendingIntent, and the REBOOT
        // extra set to "reboot" marks it as the relaunch.
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void gameShowsAndHidesRepairButton() {
        // Visibility arrives as the strings "false" and "true", as JS passes it.
        PlatformGoatgame.setRepairButtonVisibility("false");
        assertEquals(View.GONE, repairButton().getVisibility());
        PlatformGoatgame.setRepairButtonVisibility("true");
        assertEquals(View.VISIBLE, repairButton().getVisibility());
        // Logging hot_fix_init hides the button as well as tracking the event with an empty value
        // map.
        AppUtils.rgLogEvent("hot_fix_init");
        assertEquals(View.GONE, repairButton().getVisibility());
        assertTrue(GameTestSupport.tracked().contains("track hot_fix_init {}"));
        assertFalse(GameTestSupport.tracked().isEmpty());
    }
}
