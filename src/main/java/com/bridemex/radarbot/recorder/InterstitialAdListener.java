/*
 * Tracks one interstitial ad request for RecorderFragment: either outcome clears adLoading, and a
 * successful load also sets adReady and detaches this listener from the ad.
 */
package com.bridemex.radarbot.recorder;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

	final RecorderFragment owner;

	InterstitialAdListener(RecorderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		owner.adLoading = false;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		owner.adLoading = false;
		owner.adReady = true;
		owner.interstitialAd.setAdListener(null);
	}
}
