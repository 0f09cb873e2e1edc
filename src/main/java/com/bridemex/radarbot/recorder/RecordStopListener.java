package com.bridemex.radarbot.recorder;

import android.view.View;

/**
 * Stop goes to the name dialog, which saves the current recording.
 */
class RecordStopListener implements View.OnClickListener {
    final RecorderFragment owner;

    RecordStopListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showNameDialog();
    }
}
