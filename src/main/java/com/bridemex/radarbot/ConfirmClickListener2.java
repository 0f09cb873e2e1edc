package com.bridemex.radarbot;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    /** Stops tracking and exits the application */
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        // Tracking is stopped before exiting, so nothing keeps running after the app closes.
        RadarApp.stopTracking(activity);
        activity.exitApp();
    }
}
