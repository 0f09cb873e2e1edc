/*
 * Passes the splash screen's startupRunnable to its runNow method.
 */
package com.bridemex.radarbot;

class SplashDelayTask implements Runnable {
    final Splash splash;


    SplashDelayTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        this.splash.runNow(this.splash.startupRunnable);
    }

}
