/*
 * Shows the pro-version dialog when a trip end was flagged and the app is in the foreground, then
 * clears the flag either way, so trip ends flagged while in the background are dropped.
 */
package com.bridemex.radarbot;

class PendingMapRefreshTask implements Runnable {
    final GPSTracker tracker;

    PendingMapRefreshTask(GPSTracker tracker) {this.tracker = tracker; }

    @Override
    public void run() {
        if (tracker.isAppInForeground() && GPSTracker.tripEndNotified)
            RadarMainFragment.triggerProVersionDialog();

        GPSTracker.tripEndNotified = false;
    }
}
