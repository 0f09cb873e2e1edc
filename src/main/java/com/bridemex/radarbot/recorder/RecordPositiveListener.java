/*
 * Answering yes to the save-recording question opens the fragment's name dialog instead of showing
 * the ad.
 */
package com.bridemex.radarbot.recorder;

import android.content.DialogInterface;

class RecordPositiveListener implements DialogInterface.OnClickListener {
    final RecordToggleListener owner;

    RecordPositiveListener(RecordToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.showNameDialog();
    }
}
