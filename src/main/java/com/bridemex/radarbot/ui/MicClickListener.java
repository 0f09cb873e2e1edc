/*
 * Mic button toggle. When not listening it asks for the record-audio permission, which starts
 * listening if granted; otherwise it stops recognition.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class MicClickListener implements View.OnClickListener {
    final NotifyAlertDialog owner;

    MicClickListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!owner.listening)
            owner.requestMicPermission();
        else
            owner.stopListening();
    }
}
