/*
 * Cancel handler of the permission-denied dialog. It logs a permissions_denied event with the
 * splash as context, then finishes the splash, whichever button index is passed.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

import com.bridemex.radarbot.firebaseNotification.FcmGifts;

class PermissionDeniedListener implements DialogInterface.OnClickListener {
    final PermissionResultListener activity;


    PermissionDeniedListener(PermissionResultListener activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FcmGifts.logEvent(activity.splash, "permissions_denied");
        activity.splash.finish();
    }
}
