/*
 * Drives the fragment's rewarded video. Once loaded, the video is shown unless the host activity
 * was destroyed. onRewarded records the reward, and closing the video runs the pending action only
 * if a reward was recorded. If loading fails, the fragment loads an interstitial instead, whose
 * listener then runs the action.
 */
package com.bridemex.radarbot.ui;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedVideoListener implements RewardedVideoAdListener {
    final UpdateOptionsFragment fragment;
    /**
     * Set only in onRewarded and never cleared, so it stays true for later closes on this
     * listener.
     */
    public boolean rewarded;

    RewardedVideoListener(UpdateOptionsFragment optionsFragment) {
        fragment = optionsFragment;
        rewarded = false;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (this.rewarded) {
            Log.d (UpdateOptionsFragment.TAG,"Reward ok");
            this.fragment.runPendingAction();
        } else {
            Log.d (UpdateOptionsFragment.TAG,"Rewarded video canceled");
        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d (UpdateOptionsFragment.TAG,"Rewarded video loaded");
        // If the host is destroyed, the wait dialog is left open and the video is not shown.
        if (!this.fragment.host.wasDestroyed()) {
            this.fragment.waitDialog.dismiss();
            this.fragment.rewardedVideoAd.show();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewarded(RewardItem item) {
        this.rewarded = true;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d (UpdateOptionsFragment.TAG,"Error loading rewarded video");
        // The wait dialog stays open; the interstitial listener dismisses it when that ad loads or
        // fails.
        this.fragment.loadInterstitial();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
