/*
 * Timer check of how old the last GPS fix is. After the first fix, a fix older than the configured
 * timeout marks GPS as temporarily unavailable and speaks a warning once per loss. The moving
 * state and the route timer are refreshed on every run either way.
 */
package com.bridemex.radarbot;

import android.location.LocationProvider;

import com.bridemex.radarwarner.R;

import java.util.TimerTask;

class GpsWatchdogTask extends TimerTask {
    final GPSTracker tracker;

    GpsWatchdogTask(GPSTracker tracker) { this.tracker = tracker; }

    @Override
    public void run()
    {
        if (GPSTracker.lastFixTime != 0L) {
            long dt = System.currentTimeMillis() - GPSTracker.lastFixTime;

            // The comparison is strictly greater: with a 10000 ms timeout, a fix 12000 ms old
            // triggers, but one exactly 10000 ms old does not.
            if (dt > Ads.LocationConfig.LocationTimeoutConfig.getLocationTimeoutMillis())
            {
                tracker.setGpsStatus( LocationProvider.TEMPORARILY_UNAVAILABLE);
                // Clearing hasFix makes the warning play once per loss; with gpsOffAlert off,
                // hasFix stays set.
                if (GPSTracker.hasFix && AppSettings.getInstance().gpsOffAlert) {
                    GPSTracker.hasFix = false;
                    // notify user that we lost gps fix
                    tracker.speakText(AppUtils.getString(R.string.gps_lost_message));
                }
            }

            tracker.updateMovingState();

            tracker.scheduleRouteTimer();
        }
    }
}
