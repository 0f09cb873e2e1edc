package com.bridemex.radarbot;

import android.content.DialogInterface;

// Se invoca cuando se debe consultar si hay actualización y se cancela
class CancelListener implements DialogInterface.OnCancelListener {
    final UpdateCheckCallback owner;

    CancelListener(UpdateCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog is handled the same way as confirming it.
        if(owner.onNoUpdate != null)
            owner.onNoUpdate.run();
    }
}
