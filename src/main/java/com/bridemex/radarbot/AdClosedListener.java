/*
 * Clears the owning activity's interstitialAd field once the ad closes, so the closed ad is
 * dropped.
 */
package com.bridemex.radarbot;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final MainActivity activity;

    AdClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd = null;
    }
}
