/*
 * Receives Firebase Cloud Messaging pushes and decides whether to show them as a system
 * notification. When MainActivity.instance2 is set, the message's data map is copied into a Bundle
 * and offered to handleGiftPush; a true result means the push was handled and no notification is
 * shown. Otherwise, if the message carries a notification part, its title and body go into a
 * builder from NotificationHelper and are posted.
 */
package com.bridemex.radarbot.firebaseNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bridemex.radarbot.MainActivity;
import com.bridemex.radarbot.NotificationHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM Service", "+++ From: " + remoteMessage.getFrom());
        // A data-only message has no notification part.
        if (remoteMessage.getNotification() != null)
            Log.d("FCM Service", "+++ Notification Message Body: " + remoteMessage.getNotification().getBody());

        boolean showDefaultNotification = true;
        // Without instance2 there is nothing to offer the data to, so a notification part, if
        // present, is always shown.
        if (MainActivity.instance2 != null) {
            Map<String, String> data = remoteMessage.getData();
            Bundle extras = new Bundle();
            if (data != null) for (String key : data.keySet())
                extras.putString(key, data.get(key));
            showDefaultNotification = !MainActivity.instance2.handleGiftPush(extras);
        }

        // A data-only push that handleGiftPush declines shows nothing, since there is no title or
        // body to display.
        if (showDefaultNotification && remoteMessage.getNotification() != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                RemoteMessage.Notification message = remoteMessage.getNotification();
                NotificationCompat.Builder builder = NotificationHelper.buildNotification(this);
                builder.setContentTitle(message.getTitle());
                builder.setContentText(message.getBody());
                Notification notification = builder.build();
                // The fixed id 0 makes each new push replace the previous notification instead of
                // stacking.
                notificationManager.notify(0, notification);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("FCM Service", "Refreshed token: " + s);
    }
}
