/*
 * Record button handler that switches the fragment between recording and stopped, logging
 * vel_start_record or vel_stop_record to Firebase Analytics and toasting each change. Stopping
 * with at least one sample asks whether to save: yes opens the name dialog, while no or cancel
 * shows the ad.
 */
package com.bridemex.radarbot.recorder;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarwarner.R;

class RecordToggleListener implements View.OnClickListener {
    final RecorderFragment owner;

    RecordToggleListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(owner.getContext());

        if (owner.recording) {
            if (analytics != null) {
                analytics.logEvent("vel_stop_record", null);
            }
            owner.stopRecording();
            app.util.ui.ToastMessage.makeText(owner.getContext(), owner.getString(R.string.record_stop_record_msg), Toast.LENGTH_SHORT).show();
            // An empty recording has nothing to save, so no question is asked and no ad is shown
            // from here.
            if (!owner.samples.isEmpty()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(owner.getContext());
                alert.setMessage(R.string.save_record_q);
                alert.setPositiveButton(R.string.si, new RecordPositiveListener(this));
                alert.setNegativeButton(R.string.no, new RecordNegativeListener(this));
                alert.setOnCancelListener(new RecordCancelListener(this));
                alert.create().show();
            }

        } else {
            if (analytics != null) {
                analytics.logEvent("vel_start_record", null);
            }
            owner.startRecording();
            app.util.ui.ToastMessage.makeText(owner.getContext(), owner.getString(R.string.record_start_record_msg), Toast.LENGTH_SHORT).show();
            // The ad is loaded when recording starts; showAd is reached later only through the
            // answers to the stop question.
            owner.loadAd();
        }
    }
}
