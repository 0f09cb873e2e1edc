package com.bridemex.radarbot.recorder;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bridemex.radarwarner.R;

/**
 * Pause only toggles while recording; the toast tells whether it was paused or resumed.
 */
class RecordPauseListener implements View.OnClickListener {
    final RecorderFragment owner;

    RecordPauseListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RecorderFragment f = owner;
        if (f.recording) {
            // Flips the paused flag; taps while not recording are ignored.
            f.paused = !f.paused;
            Context ctx = f.getContext();
            app.util.ui.ToastMessage.makeText(ctx, f.getString(f.paused ? R.string.record_pause_record_msg : R.string.record_start_record_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
