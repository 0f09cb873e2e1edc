package com.bridemex.radarbot;

import android.view.WindowManager;

/** AdsActivity.notifyFlagsChanged: the window takes no touches (FLAG_NOT_TOUCHABLE) while another screen is being launched */
class BlockTouchesRunnable implements Runnable {
    final AdsActivity activity;

    BlockTouchesRunnable(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void run() {
        // With the mask equal to the value, only this flag is set and the other window flags are
        // unchanged.
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
