/*
 * Each time the radar overlay moves, the base class handles the move first. The new x and y are
 * then saved to default shared preferences under keys built by GPSTracker.overlayPreferenceKey.
 */
package com.bridemex.radarbot;

import androidx.preference.PreferenceManager;

import com.iteration.ui.overlay.OverlayView;

class OverlayPositionListener extends OverlayView.PositionListener {
    final GPSTracker tracker;

    OverlayPositionListener(GPSTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPositionChanged(OverlayView overlayView, int x, int y) {
        super.onPositionChanged(overlayView, x, y);
        // apply writes in the background, so frequent moves do not block on disk.
        PreferenceManager.getDefaultSharedPreferences(this.tracker).edit().putInt(GPSTracker.overlayPreferenceKey(this.tracker, "RadarOverlay", "x"), x).putInt(GPSTracker.overlayPreferenceKey(this.tracker, "RadarOverlay", "y"), y).apply();
    }

}
