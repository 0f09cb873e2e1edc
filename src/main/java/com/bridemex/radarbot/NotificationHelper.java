/*
 * Creates notification builders with the app's small icon and accent colour. On Android O and
 * later it first makes sure the shared low-importance channel exists, then ties the builder to
 * that channel. Below O the channel id stays null, which the compat builder accepts because
 * channels do not exist there.
 */
package com.bridemex.radarbot;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridemex.radarwarner.R;

public class NotificationHelper {

    public static NotificationCompat.Builder buildNotification(Context context) {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification needs an existing channel, so the channel is created
            // before the builder.
            createChannel(context);
            channelId = "com.bridemex.radarwarner.Radarbot";
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId);

        notification.setSmallIcon(R.drawable.ic_notification);
        // The one-argument getColor works on every API level; the two-argument form is used only
        // inside the O check.
        notification.setColor(context.getResources().getColor(R.color.accent));

        return notification;
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String id = "com.bridemex.radarwarner.Radarbot";
            // Looking the channel up first means repeated calls create it only once, and an
            // existing channel keeps its settings.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(id);

            if (mChannel == null) {
                int color = context.getResources().getColor(R.color.accent, null);
                // Low importance posts the notification without sound.
                mChannel = new NotificationChannel(id, "Radarbot", NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(true);
                mChannel.setLightColor(color);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

}
