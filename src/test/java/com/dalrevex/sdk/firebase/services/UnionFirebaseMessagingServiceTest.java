/*
 * Checks how UnionFirebaseMessagingService handles push messages and new tokens under Robolectric.
 * Messages are built from a Bundle in the FCM wire format. Posted notifications are read back
 * through the shadow NotificationManager. A notification message should be posted only while the
 * game activity is running, with a tap intent that opens AppActivity and carries the message data.
 * Data-only and uninstall-tracking messages post nothing, and a new token must reach both the
 * AppsFlyer log line and a tracked event.
 */
package com.dalrevex.sdk.firebase.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cocos.game.AppActivity;
import com.cocos.game.GameTestSupport;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionFirebaseMessagingServiceTest {
    private UnionFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        service = Robolectric.setupService(UnionFirebaseMessagingService.class);
    }

    /**
     * Builds a message with one data entry, dataKey=7. With notification true, gcm.n.e marks it as
     * a notification message and gcm.n.title and gcm.n.body give its title and body; otherwise it
     * is data only.
     */
    private static RemoteMessage message(boolean notification, String dataKey) {
        Bundle b = new Bundle();
        b.putString("from", "1234");
        b.putString("google.message_id", "m-1");
        b.putString("collapse_key", "com.cocos.game");
        b.putString(dataKey, "7");
        if (notification) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", "Gift");
            b.putString("gcm.n.body", "Come back");
        }
        return new RemoteMessage(b);
    }

    /**
     * Every notification posted so far through the service's NotificationManager, as Robolectric's
     * shadow recorded them.
     */
    private List<Notification> posted() {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);
        return shadow.getAllNotifications();
    }

    /**
     * Builds, starts and resumes AppActivity, then idles so its startup work finishes before
     * messages arrive.
     */
    private void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        GameTestSupport.idle();
    }

    @Test
    public void notificationMessageIsPostedAndOpensTheGame() {
        startGame();
        service.onMessageReceived(message(true, "reward"));

        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // The channel id and the launcher icon both tie the notification to the app package.
        assertEquals("com.cocos.game", n.getChannelId());
        assertEquals("Gift", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getResources().getIdentifier("ic_launcher", "drawable", "com.cocos.game"),
                n.getSmallIcon().getResId());
        // getSavedIntent gives the intent wrapped in the PendingIntent. The data entry and the
        // message's from, id and collapse key are all expected as extras.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("HandleFirebaseMessagingService", tap.getAction());
        assertEquals("7", tap.getStringExtra("reward"));
        assertEquals("1234", tap.getStringExtra("from"));
        assertEquals("m-1", tap.getStringExtra("google.message_id"));
        assertEquals("com.cocos.game", tap.getStringExtra("collapse_key"));
    }

    @Test
    public void uninstallTrackingDataOnlyAndNoActivityPostNothing() {
        // Arrives before any activity exists, so nothing is posted.
        service.onMessageReceived(message(true, "reward"));
        startGame();
        // Even after the game starts, neither an af-uinstall-tracking message nor a message
        // without notification fields is shown.
        service.onMessageReceived(message(true, "af-uinstall-tracking"));
        service.onMessageReceived(message(false, "reward"));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void newTokenIsForwardedAndTracked() {
        service.onNewToken("tok-9");
        boolean forwarded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalrevexSDK")) {
            // |= keeps forwarded true once any log line matches exactly.
            forwarded |= item.msg.equals("UnionAppsFlyer updateServerUninstallToken tok-9");
        }
        assertTrue(forwarded);
        assertTrue(GameTestSupport.tracked().contains("track appsflyer_uninstall_token {\"deviceToken\":\"tok-9\"}"));
    }
}
