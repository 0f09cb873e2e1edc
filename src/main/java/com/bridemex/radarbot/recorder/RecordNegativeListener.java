/*
 * Answering no to the save-recording question skips saving and shows the ad through the fragment
 * behind the toggle listener.
 */
package com.bridemex.radarbot.recorder;

import android.content.DialogInterface;

class RecordNegativeListener implements DialogInterface.OnClickListener {
    final RecordToggleListener owner;

    RecordNegativeListener(RecordToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.showAd();
    }

}
