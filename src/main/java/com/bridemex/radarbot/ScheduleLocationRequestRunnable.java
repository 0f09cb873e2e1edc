package com.bridemex.radarbot;

/**
 * Runnable whose only job is to schedule the splash's location request.
 */
class ScheduleLocationRequestRunnable implements Runnable {
    final Splash splash;

    /**
     * Keeps the splash reachable for as long as this runnable is posted.
     */
    ScheduleLocationRequestRunnable(Splash splash) { this.splash = splash; }

    @Override
    public void run() {
        splash.scheduleLocationRequest();
    }
}
