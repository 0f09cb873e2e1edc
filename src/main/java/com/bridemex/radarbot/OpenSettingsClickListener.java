/*
 * Dialog button handler that posts OpenSettingsTask to the main looper instead of running it
 * inline, so the settings screen opens after the click handling returns.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final PermissionResultListener activity;

    OpenSettingsClickListener(PermissionResultListener activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new Handler(Looper.getMainLooper()).post( new OpenSettingsTask(this));
    }
}
