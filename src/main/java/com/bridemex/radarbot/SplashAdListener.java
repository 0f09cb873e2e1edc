/*
 * Reacts to the splash ad. A failed load cancels the pending timeout and opens the main activity
 * at once. A loaded ad, unless adPending is set, hides the loading layout, cancels the timeout and
 * calls launchMainActivity(false).
 */
package com.bridemex.radarbot;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bridemex.radarwarner.R;

class SplashAdListener extends AdListener {
    final Splash splash;


    SplashAdListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        this.splash.adTimeoutHandler.removeCallbacksAndMessages(null);
        this.splash.openMainActivity();
    }

    @Override
    public void onAdLoaded() {
        if (!this.splash.adPending) {
            this.splash.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
            this.splash.adTimeoutHandler.removeCallbacksAndMessages(null);
            this.splash.launchMainActivity(false);
        }
    }

}
