/*
 * If the device is online, the splash moves on to checkConsent; otherwise it runs
 * startMainRunnable directly.
 */
package com.bridemex.radarbot;

class SplashRunnable implements Runnable {

    final Splash splash;

    SplashRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        if (AppUtils.isOnline()) {
            this.splash.checkConsent();
        } else {
            this.splash.startMainRunnable.run();
        }
    }

}
