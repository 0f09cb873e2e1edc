/*
 * Records the moment an AlertOverlayDialog is cancelled; its show() reads this and keeps the
 * dialog hidden until 10 seconds have passed.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final AlertOverlayDialog dialog;

    DialogCancelListener(AlertOverlayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismissTime = System.currentTimeMillis();
    }

}
