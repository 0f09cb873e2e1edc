/*
 * On each broadcast, compares the current configuration orientation with the last one the tracker
 * saw, and acts only on a change. It records the new orientation and, while the overlay service
 * runs, moves the radar overlay to its saved x and y preferences.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.iteration.ui.overlay.OverlayService;

class OrientationReceiver extends BroadcastReceiver {
    final GPSTracker tracker;

    OrientationReceiver(GPSTracker tracker) { this.tracker = tracker; }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final Configuration cfg = tracker.getResources().getConfiguration();
        // Repeated broadcasts with an unchanged orientation do nothing.
        if (cfg.orientation != tracker.orientation) {
            tracker.orientation = cfg.orientation;
            if (OverlayService.isRunning()) {
                final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(tracker);
                int x = settings.getInt(GPSTracker.overlayPreferenceKey(tracker, "RadarOverlay", "x"), -1);
                int y = settings.getInt(GPSTracker.overlayPreferenceKey(tracker, "RadarOverlay", "y"), -1);
                // -1 marks a missing preference; the view's current window layout position is used
                // only when both x and y are missing.
                if (x == -1 && y == -1) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) tracker.overlayView.getView().getLayoutParams();
                    x = params.x;
                    y = params.y;
                }

                OverlayService.getInstance().setPosition(tracker.overlayView, x, y);
            }
        }
    }
}
