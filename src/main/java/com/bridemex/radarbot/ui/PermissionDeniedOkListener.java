/*
 * OK-button handler of the permanently-denied permission dialog. It posts an
 * OpenAppSettingsRunnable to the main looper, so the settings screen opens on the UI thread after
 * this click returns.
 */
package com.bridemex.radarbot.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

class PermissionDeniedOkListener implements DialogInterface.OnClickListener {
    final PermissionRequestResultListener owner;

    PermissionDeniedOkListener(PermissionRequestResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new OpenAppSettingsRunnable(this));
    }
}
