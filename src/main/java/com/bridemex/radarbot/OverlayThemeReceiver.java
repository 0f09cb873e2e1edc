/*
 * When the broadcast arrives and the overlay service is running, it reapplies the app theme,
 * stores the current screen orientation on the tracker, and calls setupOverlayView. If the service
 * is not running, it does nothing.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iteration.ui.overlay.OverlayService;
import com.bridemex.radarwarner.R;

class OverlayThemeReceiver extends BroadcastReceiver {
    final GPSTracker tracker;

    OverlayThemeReceiver(GPSTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (OverlayService.isRunning()) {
            OverlayService.getInstance().setTheme(R.style.AppTheme);
            this.tracker.orientation = this.tracker.getResources().getConfiguration().orientation;
            this.tracker.setupOverlayView();
        }
    }

}
