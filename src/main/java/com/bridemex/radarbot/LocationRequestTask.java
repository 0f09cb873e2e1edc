/*
 * Logs an entry line, then calls requestLocationIfNeeded on the splash screen.
 */
package com.bridemex.radarbot;

import android.util.Log;

class LocationRequestTask implements Runnable {
    final Splash splash;


    LocationRequestTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        Log.d("APP", "mUpdateTimeTask entrada");
        this.splash.requestLocationIfNeeded();
    }


}
