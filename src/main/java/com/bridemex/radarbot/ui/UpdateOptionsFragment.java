package com.bridemex.radarbot.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bridemex.radarbot.AdsActivity;
import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarwarner.R;

import common.utils.actions.ActionRegistry;

public class UpdateOptionsFragment extends DialogFragment {
    private Runnable pendingAction;
    private Context context;
    static final String TAG = "";
    private AdListener adListener = new InterstitialAdListener(this);
    private BroadcastReceiver proUpgradeReceiver = new ProUpgradeReceiver(this);
    RewardedVideoAdListener rewardListener = new RewardedVideoListener(this);
    RewardedVideoAd rewardedVideoAd;
    InterstitialAd interstitialAd;
    WaitDialog waitDialog;

    AdsActivity host;

    final void runPendingAction()
    {
        if (pendingAction != null) {
            Handler handler = new Handler();
            handler.postDelayed(pendingAction, 100);
        }
    }

    final void loadInterstitial() {
        Log.d(TAG, "Loading interstitial...");
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(AppUtils.getAdUnitId(""));
        interstitialAd.setAdListener(adListener);
        AdRequest.Builder requestBuilder = AppUtils.newAdRequestBuilder();
        InterstitialAd ad = interstitialAd;
        AdRequest request = requestBuilder.a();
        ad.loadAd(request);
    }

    final void loadRewardedVideo() {
        Log.d (TAG,"Loading rewarded video...");
        waitDialog = new WaitDialog(v());
        waitDialog.show();
        rewardedVideoAd = MobileAds.a(v());
        rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
        AdRequest.Builder requestBuilder = AppUtils.newAdRequestBuilder();
        rewardedVideoAd.loadAd(AppUtils.getAdUnitId(""), requestBuilder.a());
    }

    @Override
    public void ga() {
        Log.d (TAG,"onDestroy");
        super.ga();
        LocalBroadcastManager.getInstance(this.v()).unregisterReceiver(proUpgradeReceiver);
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        Bundle args = t();
        int actionId = args.getInt("ARG_UPDATE_ACTION");
        pendingAction = (Runnable) ActionRegistry.getInstance().get(actionId);
        args.remove("ARG_UPDATE_ACTION");

        CharSequence[] options = new CharSequence[] { a(R.string.update_option_update), a(R.string.update_option_video), a(R.string.cancel) };
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(v());
        builder.a(false);
        builder.c(R.string.update_options_alert_title);
        builder.setItems(options, new UpdateOptionsClickListener(this));

        return builder.a();
    }

    private static UpdateOptionsFragment newInstance(Runnable onUpdate) {
        Bundle args = new Bundle();
        int actionId = ActionRegistry.getInstance().register(onUpdate);
        args.putInt("ARG_UPDATE_ACTION", actionId);
        UpdateOptionsFragment fragment = new UpdateOptionsFragment();
        fragment.m(args);
        return fragment;
    }

    @Override
    public void onAttach(Context attachedContext)
    {
        super.onAttach(attachedContext);
        host = (AdsActivity)o();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        super.c(savedInstanceState);
        this.context = this.v();
        LocalBroadcastManager.getInstance(v()).registerReceiver(proUpgradeReceiver, new IntentFilter("ProUpgradeMessage"));
    }

    public static void showUpdateOptions(Runnable whenUpdateComplete) {
        try {
            newInstance(whenUpdateComplete).a(AdsActivity.getInstance().e(), (String)null);
        } catch (IllegalStateException e) {
        }
    }

    class WaitDialog extends ProgressDialog {
        public WaitDialog(Context dialogContext) {
            super(dialogContext);
            setProgressStyle(0);
            setIndeterminate(true);
            setMessage(dialogContext.getString(R.string.wait));
            setCancelable(false);
        }
    }
}
