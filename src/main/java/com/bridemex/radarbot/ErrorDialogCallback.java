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
        androidx.appcompat.app.l.a_2 ad = new androidx.appcompat.app.l.a_2(owner.v());
        ad.c(R.string.error);
        ad.a(error.message);
        // Without a fix intent only OK is offered; with one, OK launches the fix and Cancel just
        // closes.
        if (error.fixIntent == null) {
            ad.c(R.string.ok, null);
        } else {
            ad.c(R.string.ok, new RetryDialogListener(this, error));
            ad.a(R.string.cancel, null);
        }
        ad.c();
    }
}
