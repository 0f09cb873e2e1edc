package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Fragment base class to get advice of PRO upgrade */
public class BaseFragment extends androidx.fragment.app.Fragment implements ProAware, BackHandlingFragment {

    /** Fragment shown flag */
    private boolean shown;

    /** PRO listener */
    private BroadcastReceiver proReceiver = new UpgradeReceiver(this);

    /**
     * @return The parent fragment as a BaseNavFragment instance, or null
     */
    public BaseNavFragment getHostCallback() {
        androidx.fragment.app.Fragment parent = getParentFragment();
        return parent instanceof BaseNavFragment ? (BaseNavFragment) parent :
                null;
    }

    public void markHidden() {
        shown = false;
    }

    public void markShown() {
        shown = true;
    }

    @Override
    public void startActivity(Intent i) {
        // Update master activity flags
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AdsActivity)
            ((AdsActivity) activity).flags |= AdsActivity.flagsFor(i);

        // Forward to the original call
        super.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up PRO notifications
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(proReceiver, new IntentFilter("ProUpgradeMessage"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister from PRO upgrade notifications
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(proReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // check state change
        boolean currentVisible = super.getUserVisibleHint();
        super.setUserVisibleHint(visible);
        if (visible != currentVisible && isResumed()) {
            // Coming into view marks the fragment shown, leaving it marks it hidden, the same as in
            // BasePreferenceFragment.
            if (visible)
                markShown();
            else
                markHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The fragment is only marked hidden when getUserVisibleHint() holds and it was shown.
        if (getUserVisibleHint() && shown)
            markHidden();
    }

    @Override
    public void onResume() {
        // BasePreferenceFragment makes this same change without the getUserVisibleHint() check.
        super.onResume();

        if (getUserVisibleHint() && !shown)
            markShown();
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        // Update master activity flags
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AdsActivity)
            ((AdsActivity) activity).flags |= AdsActivity.flagsFor(i);

        // Forward to the original call
        super.startActivityForResult(i, requestCode);
    }

    /** Called when a PRO upgrade is received */
    public void onProUpgraded() {
        // pass
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
