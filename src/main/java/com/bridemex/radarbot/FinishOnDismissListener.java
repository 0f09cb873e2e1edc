/*
 * Closes GoProActivity when the purchase congratulation dialog is dismissed, whether by its OK
 * button or by cancelling, so the screen goes away after the message.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final PurchaseCompleteListener listener;

    FinishOnDismissListener(PurchaseCompleteListener purchaseCompleteListener) {
        this.listener = purchaseCompleteListener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.listener.activity.finish();
    }
}
