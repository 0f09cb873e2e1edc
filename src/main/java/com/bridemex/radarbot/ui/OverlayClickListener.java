/*
 * Click handler on the radar overlay. It ignores the clicked view and asks the global GPSTracker,
 * when one exists, to update its radar dialog.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

import com.bridemex.radarbot.GPSTracker;

class OverlayClickListener implements View.OnClickListener {
    final RadarOverlay overlay;

    OverlayClickListener(RadarOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        if (GPSTracker.instance != null)
            GPSTracker.instance.updateRadarDialog();
    }
}
