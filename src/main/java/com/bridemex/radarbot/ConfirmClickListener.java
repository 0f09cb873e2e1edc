/*
 * Runs the owner's no-update action, if one is set, on any dialog button press; the dialog and the
 * pressed button are ignored.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

// Se invoca al pulsar el botón del diálogo
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback owner;

    ConfirmClickListener(UpdateCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(owner.onNoUpdate != null)
            owner.onNoUpdate.run();
    }
}
