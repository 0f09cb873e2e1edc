package com.bridemex.radarbot.recorder;

import android.view.View;

/**
 * Save goes to the name dialog, which saves the current recording.
 */
class RecordSaveListener implements View.OnClickListener {
    final RecorderFragment owner;

    RecordSaveListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Saving happens in the name dialog; this tap alone saves nothing.
        owner.showNameDialog();
    }
}
