/*
 * Handles a text-to-speech check result for the settings fragment: code 0 plays a test sound, and
 * any other code shows an error dialog with the result's message.
 */
package com.bridemex.radarbot;

import com.bridemex.radarwarner.R;

class ErrorDialogCallback implements TtsUtil.ResultCallback<TtsUtil.TtsResult> {
    final RadarSettingsFragment owner;

    ErrorDialogCallback(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(TtsUtil.TtsResult error) {

        // Test the sound if everything goes ok
        if (error.code == 0) {
            owner.testSound();
            return;
        }

        // Display error dialog
        androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(owner.getContext());
        ad.setTitle(R.string.error);
        ad.setMessage(error.message);
        // With a fixIntent, OK launches it through RetryDialogListener and Cancel is added;
        // without one, OK just closes the dialog.
        if (error.fixIntent == null) {
            ad.setPositiveButton(R.string.ok, null);
        } else {
            ad.setPositiveButton(R.string.ok, new RetryDialogListener(this, error));
            ad.setNegativeButton(R.string.cancel, null);
        }
        ad.show();
    }
}
