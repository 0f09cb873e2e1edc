package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives notifications of PRO update. */
class ProStateReceiver extends BroadcastReceiver {
    final RadarSettingsFragment owner;

    ProStateReceiver(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The refresh runs at once when isMarkedShown is true; otherwise it is stored in pendingRefresh
        // for later.
        if (owner.isMarkedShown())
            owner.refreshFlags(1);
        else
            owner.pendingRefresh = 1;
    }
}
