/*
 * Handles a dialog button: any press runs AppUtils.checkForDatabaseUpdate with the callback and
 * flags held by its UpdateResponseHandler.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final UpdateResponseHandler owner;

    ConfirmDialogClickListener(UpdateResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.checkForDatabaseUpdate(owner.callback, owner.flags);
    }
}
