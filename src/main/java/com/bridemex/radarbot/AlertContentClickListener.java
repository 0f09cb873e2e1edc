/*
 * Cancels the given alert dialog when its content is tapped, so the cancel listener records the
 * time and starts the hide period.
 */
package com.bridemex.radarbot;

import android.view.View;

class AlertContentClickListener implements View.OnClickListener {
    final AlertOverlayDialog dialog;


    AlertContentClickListener(AlertOverlayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }

}
