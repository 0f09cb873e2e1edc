package com.bridemex.radarbot;

import android.view.WindowManager;

/** AdsActivity.refreshState on resume: the window takes touches again (clears FLAG_NOT_TOUCHABLE) */
class AllowTouchesRunnable implements Runnable {
    final AdsActivity activity;

    AllowTouchesRunnable(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void run() {
        // Undoes BlockTouchesRunnable; clearing a flag that is not set changes nothing.
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
