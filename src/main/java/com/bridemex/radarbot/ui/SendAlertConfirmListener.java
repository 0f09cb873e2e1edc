/*
 * Confirm button of the not-moving warning. It sends the alert through the NotifyAlertDialog
 * reached via its SendAlertClickListener owner.
 */
package com.bridemex.radarbot.ui;

import android.content.DialogInterface;

class SendAlertConfirmListener implements DialogInterface.OnClickListener {
    final SendAlertClickListener owner;

    SendAlertConfirmListener(SendAlertClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.sendAlert();
    }
}
