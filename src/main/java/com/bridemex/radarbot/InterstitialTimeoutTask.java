package com.bridemex.radarbot;

import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

class InterstitialTimeoutTask implements Runnable {

        final Splash splash;

        InterstitialTimeoutTask(Splash splash)
        {
            this.splash = splash;
        }

        @Override
        public void run() {
            Log.d("AD TIME OUT", "Cancel interstitial Show");

            // With no interstitial, or when isLoaded() returns false, this detaches the listener, marks
            // the ad pending and opens the main activity. Otherwise it does nothing.
            if(Splash.interstitialAd == null || !Splash.interstitialAd.isLoaded())
            {
                splash.adPending = true;
                if(Splash.interstitialAd != null)
                    Splash.interstitialAd.setAdListener(null);
                splash.openMainActivity();
            }
        }
    }
