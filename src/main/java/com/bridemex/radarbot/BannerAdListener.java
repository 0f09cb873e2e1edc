package com.bridemex.radarbot;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final AdsActivity owner;

    BannerAdListener(AdsActivity adsActivity) {
        this.owner = adsActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int i) {
        this.owner.resetAds();
        Log.d("+++ Error", "onAdFailedToLoad: " + i);
        if (i == 2) {
            this.owner.handler = new Handler();
            this.owner.handler.postDelayed(new RetryBannerRunnable(this), 60000L);
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        this.owner.setAdVisibility(0);
    }
}
