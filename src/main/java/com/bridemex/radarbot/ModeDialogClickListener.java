/*
 * Dialog button handler that calls onAction(3) on the owning UpdateResponseHandler's callback, and
 * does nothing when that callback is null.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class ModeDialogClickListener implements DialogInterface.OnClickListener {
    final UpdateResponseHandler owner;

    ModeDialogClickListener(UpdateResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.callback != null) owner.callback.onAction(3);
    }
}
