/*
 * Dialog click handler for the exit choice: whichever button it is attached to calls
 * RadarApp.stopTracking with the activity, then the activity's exitApp.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Stops tracking and exits the application */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RadarApp.stopTracking(activity);
        activity.exitApp();
    }
}
