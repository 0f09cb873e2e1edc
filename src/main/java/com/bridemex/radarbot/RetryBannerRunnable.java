/*
 * Posted by BannerAdListener after a network failure; when run, it logs and asks the owning
 * AdsActivity to load the banner again.
 */
package com.bridemex.radarbot;

import android.util.Log;

class RetryBannerRunnable implements Runnable {
    final BannerAdListener owner;

    RetryBannerRunnable(BannerAdListener bannerAdListener) {
        this.owner = bannerAdListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d("+++ Retry", "Load Banner");
        this.owner.owner.reloadAd();
    }
}
