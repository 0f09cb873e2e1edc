/*
 * Runs the fragment's pending action on any broadcast it receives, so a completed upgrade purchase
 * ends the same way as a rewarded ad.
 */
package com.bridemex.radarbot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProUpgradeReceiver extends BroadcastReceiver {
    final UpdateOptionsFragment fragment;

    ProUpgradeReceiver(UpdateOptionsFragment optionsFragment) {
        fragment = optionsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.runPendingAction();
    }
}
