package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Actions of the tracker's notification: its stop button stops tracking, and while the tracker
 * runs a removed notification is shown again.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null one, matches neither branch and is ignored.
        String action = intent.getAction();
        if ("ACTION_GPSTRACKER_STOP".equals(action)) {
            RadarApp.stopTracking(context);
        } else if ("ACTION_NOTIFICATION_DELETED".equals(action) && GPSTracker.instance != null) {
            GPSTracker.instance.updateForegroundState();
        }
    }
}
