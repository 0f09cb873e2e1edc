/*
 * Drives the fragment's interstitial. Once the ad loads, it closes the wait dialog and shows the
 * ad. When the ad fails to load or is closed, it runs the fragment's pending action, so the action
 * goes ahead whether or not an ad was seen.
 */
package com.bridemex.radarbot.ui;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final UpdateOptionsFragment fragment;

    InterstitialAdListener(UpdateOptionsFragment optionsFragment) {
        this.fragment = optionsFragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d (UpdateOptionsFragment.TAG,"Error loading interstitial");
        super.onAdFailedToLoad(errorCode);

        try {
            // Any exception from dismissing is ignored so the pending action below still runs.
            this.fragment.waitDialog.dismiss();
        } catch (Exception e) {}

        this.fragment.runPendingAction();
    }

    @Override
    public void onAdClosed() {
        Log.d (UpdateOptionsFragment.TAG,"Interstitial closed");
        super.onAdClosed();
        this.fragment.runPendingAction();
    }

    @Override
    public void onAdLoaded() {
        Log.d (UpdateOptionsFragment.TAG,"Interstitial loaded");
        super.onAdLoaded();

        try {
            this.fragment.waitDialog.dismiss();
        } catch (Exception e) {}

        this.fragment.interstitialAd.show();
    }

}
