package com.bridemex.radarbot;

import android.content.DialogInterface;

// Botón cancelar del diálogo de falta de conexión a Internet
class CancelClickListener implements DialogInterface.OnClickListener
{
    final UpdateResponseHandler owner;
    CancelClickListener(UpdateResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports action code 2 to the owner's callback.
        if (owner.callback != null)
            owner.callback.onAction(2);
    }
}
