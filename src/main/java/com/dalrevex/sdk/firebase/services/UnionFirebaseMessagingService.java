/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed token goes to an optional
 * uninstall-tracking integration, and a message with a notification payload becomes a local
 * notification. Messages pass from onMessageReceived to sendNotification, which needs an activity
 * tracked by AppLifecycleMonitor, builds a launch intent for that activity's class in getIntent,
 * picks a launcher icon and posts on a channel named by the UNION_APP_ID metadata value. Tokens
 * pass from onNewToken to sendRegistrationToServer, which reaches the integration only through
 * reflection and only when its class is present.
 */
package com.dalrevex.sdk.firebase.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.common.utils.Clazz;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.common.utils.Resource;
import com.dalrevex.sdk.event.SDKLogManager;
import com.dalrevex.sdk.lifecycle.AppLifecycleMonitor;

import java.lang.reflect.Method;
import java.util.Map;

public class UnionFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Called when a push message arrives. Messages carrying a notification payload
     * are shown as a local notification, unless they are AppsFlyer uninstall-tracking messages.
     *
     * @param remoteMessage This Object is the part of what Firebase send Push notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.print(
                "UnionFirebaseMessagingService - onMessageReceived",
                "Message from notification From: ",
                remoteMessage.getFrom());

        // Skip AppsFlyer uninstall-tracking messages; show only messages with a notification payload.
        if (!remoteMessage.getData().containsKey("af-uinstall-tracking") && remoteMessage.getNotification() != null) {
            Logger.print(
                    "UnionFirebaseMessagingService - onMessageReceived",
                    "Message from notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(
                    remoteMessage,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Called when the push token is refreshed.
     *
     * @param token push token
     */
    @Override
    public void onNewToken(String token) {
        Logger.print(
                "UnionFirebaseMessagingService - onNewToken",
                "Refreshed token: ",
                token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // The integration class is looked up by name, so this service runs in builds that leave it
        // out; in that case the token is neither forwarded nor tracked.
        if (Clazz.isDependency("com.dalrevex.sdk.appsflyer.UnionAppsFlyer")) {
            // AppsFlyer is integrated into Union
            try {
                // Any reflection failure (class, method or an exception thrown inside the call) is
                // only logged, and the tracking event below is still sent.
                Class clazz = Class.forName("com.dalrevex.sdk.appsflyer.UnionAppsFlyer");
                Method uninstall = clazz.getMethod("updateServerUninstallToken", Context.class, String.class);
                uninstall.invoke(clazz, getApplicationContext(), token);
                Logger.print("UnionFirebaseMessagingService - sendRegistrationToServer Successfully");
            } catch (Exception e) {
                Logger.print("UnionFirebaseMessagingService", "Failed to call UnionAppsFlyer", e);
            }

            //log event(tracker)
            SDKLogManager.getInstance().with("appsflyer_uninstall_token")
                    .put("deviceToken", token)
                    .track();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage Object containing the message data
     * @param title         message title
     * @param message       message body
     */
    private void sendNotification(RemoteMessage remoteMessage, String title, String message) {
        Logger.print("UnionFirebaseMessagingService", "Message from notification sendNotification", remoteMessage.getData(), remoteMessage.getRawData());
        // Without a tracked activity the message is dropped, because getIntent needs that
        // activity's class and would throw on null.
        if (AppLifecycleMonitor.getInstance().getActivity() == null) {
            return;
        }

        // Log each data entry.
        for (Map.Entry<String, String> stringEntry : remoteMessage.getData().entrySet()) {
            Logger.print("UnionFirebaseMessagingService", "Message from notification stringEntry", stringEntry.getKey(), stringEntry.getValue());
        }

        Intent intent = getIntent(remoteMessage);

        // The request code follows the clock so consecutive messages usually get distinct
        // PendingIntents rather than matching an earlier one; the int cast keeps only the low 32
        // bits of the milliseconds, so the code may be negative.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this,
                        (int) System.currentTimeMillis() /* Request code */,
                        intent,
                        PendingIntent.FLAG_MUTABLE);

        // small icon
        int small_icon = Resource.getDrawable(getApplicationContext(), "ic_launcher");
        // Icon lookup falls back in order: drawable ic_launcher, then mipmap ic_launcher, then
        // drawable ic_default_launcher, with 0 meaning that lookup found nothing.
        if (small_icon == 0) {

            small_icon = Resource.getMipmap(getApplicationContext(), "ic_launcher");
            if (small_icon == 0) {

                small_icon = Resource.getDrawable(getApplicationContext(), "ic_default_launcher");
            }
        }


        // When none of the three exists the message is dropped, since Android will not post a
        // notification without a small icon.
        if (small_icon == 0) {
            return;
        }

        // The same value is the channel id for the builder and for the channel created below, so
        // on Android O and later the notification lands on that channel.
        String channelId = MetaData.getInstance(getApplicationContext()).getValue("UNION_APP_ID");
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(small_icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // On O and later the channel is created on every message; creating one that already exists
        // keeps its current settings.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android O requires a Notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel for the notification
            NotificationChannel mChannel =
                    new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            // Set the Notification Channel for the Notification Manager.
            notificationManager.createNotificationChannel(mChannel);
        }
        // Every notification uses id 0, so a new message replaces the one still showing instead of
        // stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    private Intent getIntent(RemoteMessage remoteMessage) {
        // If that activity is already in the task, CLEAR_TOP clears the activities above it when
        // the notification is tapped.
        Intent intent = new Intent(this, AppLifecycleMonitor.getInstance().getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("HandleFirebaseMessagingService");
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // General keys.
        intent.putExtra("from", remoteMessage.getFrom());
        // These keys are written after the data entries, so a data key named from,
        // google.message_id or collapse_key is overwritten; a value the message lacks is stored as
        // null.
        intent.putExtra("google.message_id", remoteMessage.getMessageId());
        intent.putExtra("collapse_key", remoteMessage.getCollapseKey());
        return intent;
    }
}
