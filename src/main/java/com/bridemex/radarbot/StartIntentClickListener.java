/*
 * Dialog button handler that launches its stored intent from the current AdsActivity instance
 * rather than from the dialog; that instance must exist when the button is clicked.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.content.Intent;

final class StartIntentClickListener implements DialogInterface.OnClickListener {
    final Intent intent;

    StartIntentClickListener(Intent intent) {
        this.intent = intent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        AdsActivity.getInstance().startActivity(this.intent);
    }
}
