package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * One-shot receiver: it unregisters itself from the local broadcast manager on first delivery,
 * then refreshes the location and checks the GPS settings.
 */
class MainReceiver extends BroadcastReceiver {
    final MainActivity activity;


    MainReceiver(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first means later broadcasts do not reach this receiver again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(MainReceiver.this);
        GPSTracker gpsTracker = GPSTracker.instance;
        if (gpsTracker != null) {
            gpsTracker.refreshLastLocation();
        }
        this.activity.checkGps();
    }
}
