package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/** Fragment base class to get advice of PRO upgrade */
public class BaseFragment extends androidx.fragment.app.h implements ProAware, BackHandlingFragment {

    /** Fragment hidden flag */
    private boolean hidden;

    /** PRO listener */
    private BroadcastReceiver proReceiver = new UpgradeReceiver(this);

    /**
     * @return The parent fragment as a BaseNavFragment instance, or null
     */
    public BaseNavFragment getHostCallback() {
        androidx.fragment.app.h parent = G();
        return parent instanceof BaseNavFragment ? (BaseNavFragment) parent :
                null;
    }

    public void markShown() {
        hidden = false;
    }

    public void markHidden() {
        hidden = true;
    }

    @Override
    public void a(Intent i) {
        // Update master activity flags
        androidx.fragment.app.i activity = o();
        if (activity != null && activity instanceof AdsActivity)
            ((AdsActivity) activity).flags |= AdsActivity.flagsFor(i);

        // Forward to the original call
        super.a(i);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Set up PRO notifications
        b.o.a.b_2.a(o()).a(proReceiver, new IntentFilter("ProUpgradeMessage"));
    }

    @Override
    public void ga() {
        super.ga();

        // Unregister from PRO upgrade notifications
        b.o.a.b_2.a(o()).a(proReceiver);
    }

    @Override
    public void k(boolean visible) {
        // check state change
        boolean currentVisible = super.R();
        super.k(visible);
        if (visible != currentVisible && ca()) {
            // The visible value is mapped to the opposite mark; this inversion is the same in
            // BasePreferenceFragment.
            if (visible)
                markHidden();
            else
                markShown();
        }
    }

    @Override
    public void ka() {
        super.ka();

        // The fragment is only re-marked as shown when R() holds and it was hidden.
        if (R() && hidden)
            markShown();
    }

    @Override
    public void la() {
        // BasePreferenceFragment makes this same change without the R() check.
        super.la();

        if (R() && !hidden)
            markHidden();
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        // Update master activity flags
        androidx.fragment.app.i activity = o();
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
