/*
 * Dialog button handler for RadarSettingsFragment that cancels the dialog, so any cancel listener
 * on it runs, and changes nothing else.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final RadarSettingsFragment owner;

    CancelDialogClickListener(RadarSettingsFragment radarSettingsFragment) {
        this.owner = radarSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
