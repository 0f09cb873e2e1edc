/*
 * A dialog offering to unlock an action either by buying the upgrade or by watching a rewarded
 * video. The caller's Runnable is stored in ActionRegistry under an int id carried in the
 * arguments or saved state, so a recreated fragment can fetch it back. A completed purchase
 * arrives as a "ProUpgradeMessage" broadcast. A video that finishes with a reward, or a fallback
 * interstitial, ends through its ad listener. Every path calls runPendingAction, which posts the
 * action 100 ms later.
 */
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
    /**
     * Captured in onCreate; loadInterstitial builds its ad with it.
     */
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
            // new Handler() binds to the calling thread's looper, so the action runs later on that
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(pendingAction, 100);
        }
    }

    final void loadInterstitial() {
        Log.d(TAG, "Loading interstitial...");
        // A fresh ad object on each call, all sharing the same adListener.
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(AppUtils.getAdUnitId(""));
        interstitialAd.setAdListener(adListener);
        AdRequest.Builder requestBuilder = AppUtils.newAdRequestBuilder();
        InterstitialAd ad = interstitialAd;
        AdRequest request = requestBuilder.build();
        ad.loadAd(request);
    }

    final void loadRewardedVideo() {
        Log.d (TAG,"Loading rewarded video...");
        // The wait dialog stays up until the video loads or, after the fallback, until the
        // interstitial loads or fails.
        waitDialog = new WaitDialog(getContext());
        waitDialog.show();
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
        AdRequest.Builder requestBuilder = AppUtils.newAdRequestBuilder();
        rewardedVideoAd.loadAd(AppUtils.getAdUnitId(""), requestBuilder.build());
    }

    @Override
    public void onDestroy() {
        Log.d (TAG,"onDestroy");
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(proUpgradeReceiver);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated dialog finds its action under the id that onSaveInstanceState gave it
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        // getInt returns 0 when the key is absent.
        int actionId = args.getInt("ARG_UPDATE_ACTION");
        pendingAction = (Runnable) ActionRegistry.getInstance().get(actionId);
        // The id is dropped after lookup; a recreated dialog instead receives the fresh id written
        // by onSaveInstanceState.
        args.remove("ARG_UPDATE_ACTION");

        CharSequence[] options = new CharSequence[] { getString(R.string.update_option_update), getString(R.string.update_option_video), getString(R.string.cancel) };
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so back or an outside tap cannot close it; only choosing an item does.
        builder.setCancelable(false);
        builder.setTitle(R.string.update_options_alert_title);
        // Item positions match the options array: 0 update, 1 video, 2 cancel, as
        // UpdateOptionsClickListener expects.
        builder.setItems(options, new UpdateOptionsClickListener(this));

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The registry hands an action out once, so it is registered again for the recreated dialog
        outState.putInt("ARG_UPDATE_ACTION", ActionRegistry.getInstance().register(pendingAction));
    }

    private static UpdateOptionsFragment newInstance(Runnable onUpdate) {
        Bundle args = new Bundle();
        // The Runnable itself never goes into the Bundle, only the id the registry returns.
        int actionId = ActionRegistry.getInstance().register(onUpdate);
        args.putInt("ARG_UPDATE_ACTION", actionId);
        UpdateOptionsFragment fragment = new UpdateOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context attachedContext)
    {
        super.onAttach(attachedContext);
        // The host activity must be an AdsActivity, or this cast throws ClassCastException.
        host = (AdsActivity)getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        this.context = this.getContext();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(proUpgradeReceiver, new IntentFilter("ProUpgradeMessage"));
    }

    public static void showUpdateOptions(Runnable whenUpdateComplete) {
        try {
            // If the fragment manager has already saved its state, show throws
            // IllegalStateException. The exception is swallowed, so no dialog appears and
            // whenUpdateComplete never runs.
            newInstance(whenUpdateComplete).show(AdsActivity.getInstance().getSupportFragmentManager(), (String)null);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * A non-cancelable, indeterminate spinner (style 0 is the spinner style) with the "wait" text,
     * shown while an ad loads.
     */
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
