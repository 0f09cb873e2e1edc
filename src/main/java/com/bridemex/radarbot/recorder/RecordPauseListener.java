/*
 * Flips the fragment's paused flag on each click while a recording is in progress and toasts the
 * new state; when not recording, the click does nothing.
 */
package com.bridemex.radarbot.recorder;

import android.view.View;
import android.widget.Toast;

import com.bridemex.radarwarner.R;

class RecordPauseListener implements View.OnClickListener {
    final RecorderFragment owner;

    RecordPauseListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.recording) {
            owner.paused = !owner.paused;
            app.util.ui.ToastMessage.makeText(owner.getContext(), owner.getString(owner.paused ? R.string.record_pause_record_msg : R.string.record_start_record_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
