/*
 * Handles an action code for the tracker. Action 4 downloads the database and leaves the restart
 * to DownloadRestartCallback. Any other action saves countryCode as the map country, switches
 * RadarDatabase to it, reloads, and calls resetAndRestartMain straight away.
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.database.RadarDatabase;

class TrackerCallback implements AppUtils.ActionCallback {

    final GPSTracker tracker;
    final String countryCode;

    TrackerCallback(GPSTracker tracker, String countryCode) {
        this.tracker = tracker;
        this.countryCode = countryCode;
    }

    @Override
    public void onAction(int action) {
        if (action == 4) {
            AppUtils.downloadDatabase(this.tracker, new DownloadRestartCallback(this));
            // Returning here leaves the country settings untouched; the restart waits until the
            // download reports back.
            return;
        }
        AppSettings.setMapCountry(this.countryCode);
        RadarDatabase.setCountry(this.countryCode);
        RadarDatabase.reload();
        this.tracker.resetAndRestartMain();
    }
}
