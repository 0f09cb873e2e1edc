/*
 * OK-button listener of the TTS error dialog, built when the error carries a fixIntent; the click
 * starts that intent from the settings fragment.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final ErrorDialogCallback outer;
    final TtsUtil.TtsResult error;

    RetryDialogListener(ErrorDialogCallback outer, TtsUtil.TtsResult error) {
        this.outer = outer;
        this.error = error;
    }

    /** Launches the fix intent of the error */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.owner.startActivity(error.fixIntent);
    }
}
