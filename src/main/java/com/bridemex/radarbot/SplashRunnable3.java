package com.bridemex.radarbot;

/**
 * Runnable whose only job is to schedule the splash ad timeout.
 */
class SplashRunnable3 implements Runnable {
    final Splash splash;

    SplashRunnable3(Splash splash) { this.splash = splash; }

    @Override
    public void run() {
        splash.scheduleAdTimeout();
    }
}
