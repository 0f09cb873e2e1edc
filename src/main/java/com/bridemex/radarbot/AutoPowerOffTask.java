/*
 * Timer task that calls the tracker's onRouteTimeout when the timer fires, running on the Timer's
 * own background thread.
 */
package com.bridemex.radarbot;

import java.util.TimerTask;

class AutoPowerOffTask extends TimerTask {
    final GPSTracker tracker;

    AutoPowerOffTask(GPSTracker tracker) { this.tracker = tracker; }

    @Override
    public void run()
    {
        tracker.onRouteTimeout();
    }
}
