/*
 * Broadcast receiver that refreshes its RadarOverlay on every intent it receives, whatever the
 * intent's action or extras.
 */
package com.bridemex.radarbot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OverlayReceiver extends BroadcastReceiver {
    final RadarOverlay overlay;

    OverlayReceiver (RadarOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        overlay.refresh();
    }
}
