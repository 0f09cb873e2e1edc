/*
 * BasePreferenceFragment registers this receiver for "ProUpgradeMessage" between onCreate and
 * onDestroy; each broadcast calls the fragment's onProUpgraded, whatever the intent holds.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives notifications of PRO upgrade */
class PreferenceReceiver extends BroadcastReceiver {
    final BasePreferenceFragment owner;

    PreferenceReceiver(BasePreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onProUpgraded();
    }
}
