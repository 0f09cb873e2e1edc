package com.bridemex.radarbot.ui;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedVideoListener implements RewardedVideoAdListener {
    final UpdateOptionsFragment fragment;
    public boolean rewarded;

    RewardedVideoListener(UpdateOptionsFragment optionsFragment) {
        fragment = optionsFragment;
        rewarded = false;
    }

    @Override
    public void P() {
        if (this.rewarded) {
            Log.d (UpdateOptionsFragment.TAG,"Reward ok");
            this.fragment.runPendingAction();
        } else {
            Log.d (UpdateOptionsFragment.TAG,"Rewarded video canceled");
        }

    }

    @Override
    public void V() {
        Log.d (UpdateOptionsFragment.TAG,"Rewarded video loaded");
        if (!this.fragment.host.u()) {
            this.fragment.waitDialog.dismiss();
            this.fragment.rewardedVideoAd.show();
        }

    }

    @Override
    public void L() {
    }

    @Override
    public void onRewarded(RewardItem item) {
        this.rewarded = true;
    }

    @Override
    public void R() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d (UpdateOptionsFragment.TAG,"Error loading rewarded video");
        this.fragment.loadInterstitial();
    }

    @Override
    public void o() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
