/*
 * Cancelling the save-recording question, by back press or tapping outside, still shows the ad
 * through the fragment behind the toggle listener.
 */
package com.bridemex.radarbot.recorder;

import android.content.DialogInterface;

class RecordCancelListener implements DialogInterface.OnCancelListener {
    final RecordToggleListener owner;

    RecordCancelListener(RecordToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.owner.showAd();
    }
}
