/*
 * BaseFragment registers this receiver for "ProUpgradeMessage"; each broadcast calls the
 * fragment's onProUpgraded regardless of the intent's contents.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpgradeReceiver extends BroadcastReceiver {
    final BaseFragment owner;

    UpgradeReceiver(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onProUpgraded();
    }
}
