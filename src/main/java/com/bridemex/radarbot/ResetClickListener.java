/*
 * Dialog click listener that reloads the main activity's settings first, then shuts the app down
 * through RadarApp.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.reloadSettings();
        RadarApp.getInstance().shutdown();
    }
}
