package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BasePreferenceFragment extends androidx.preference.PreferenceFragmentCompat implements ProAware, BackHandlingFragment {

    /** Fragment shown flag */
    private boolean shown;

    /** PRO listener */
    private BroadcastReceiver proReceiver = new PreferenceReceiver(this);

    /**
     * @return The parent fragment as a BaseNavFragment instance, or null
     */
    public BaseNavFragment getHostCallback() {
        androidx.fragment.app.Fragment parent = getParentFragment();
        return parent instanceof BaseNavFragment ? (BaseNavFragment) parent :
                null;
    }

    /** Returns the shown state of the fragment */
    public boolean isMarkedShown() {
        return shown;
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
        // The instanceof check also covers a null activity, since instanceof is false for null.
        if (activity instanceof AdsActivity)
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
            // The visible value is mapped to the matching mark, the same as in BaseFragment.
            if (visible)
                markShown();
            else
                markHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike BaseFragment, this does not check getUserVisibleHint() first.
        if (shown)
            markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!shown)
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
