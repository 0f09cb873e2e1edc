/*
 * Reacts to banner ad load results for AdsActivity: success makes the ad visible, while failure
 * resets ads and, for network errors only, schedules one retry.
 */
package com.bridemex.radarbot;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class BannerAdListener extends AdListener {
    final AdsActivity owner;

    BannerAdListener(AdsActivity adsActivity) {
        this.owner = adsActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int errorCode) {
        this.owner.resetAds();
        Log.d("+++ Error", "onAdFailedToLoad: " + errorCode);
        if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            // The new Handler binds to the calling thread's looper and is kept on the activity;
            // RetryBannerRunnable reloads the ad after 60 s.
            this.owner.handler = new Handler();
            this.owner.handler.postDelayed(new RetryBannerRunnable(this), 60000L);
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        this.owner.setAdVisibility(View.VISIBLE);
    }
}
