/*
 * Shows the fragment's ad whenever the dialog this listener is attached to is dismissed, whatever
 * the reason.
 */
package com.bridemex.radarbot.recorder;

import android.content.DialogInterface;

class RecordDismissListener implements DialogInterface.OnDismissListener {
    final RecorderFragment owner;

    RecordDismissListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.showAd();
    }
}
