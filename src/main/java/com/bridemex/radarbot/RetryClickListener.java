/*
 * Retry button handler that posts DelayedActionTask with a 10 ms delay on a Handler tied to the
 * calling thread's looper, so the permission request runs after the click returns.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.os.Handler;

class RetryClickListener implements DialogInterface.OnClickListener {
    final PermissionResultListener activity;

    RetryClickListener(PermissionResultListener activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new Handler().postDelayed(new DelayedActionTask(this), 10);
    }
}
