package com.bridemex.radarbot;

import com.bridemex.radarbot.database.RadarDatabase;

/**
 * Acts on the user's choice about a country change.
 */
class TrackerCallback implements AppUtils.ActionCallback {

    final GPSTracker tracker;
    final String address;

    TrackerCallback(GPSTracker tracker, String address) {
        this.tracker = tracker;
        this.address = address;
    }

    @Override
    public void onAction(int action) {
        // Action 4 downloads the database first; other actions switch country and reload
        // immediately.
        if (action == 4) {
            AppUtils.downloadDatabase(this.tracker, new DownloadRestartCallback(this));
            return;
        }
        AppSettings.setMapCountry(this.address);
        RadarDatabase.setCountry(this.address);
        RadarDatabase.reload();
        this.tracker.resetAndRestartMain();
    }
}
