/*
 * Opens the owner's radar dialog at its last known location, first closing the shared AppUtils
 * alert dialog if it is showing; owner.lastLocation must be non-null.
 */
package com.bridemex.radarbot;

import android.app.Dialog;
import android.view.View;

class NewAlertClickListener implements View.OnClickListener {
    final RadarMainFragment owner;

    NewAlertClickListener(RadarMainFragment radarMainFragment) {
        this.owner = radarMainFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Dialog dialog = AppUtils.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            AppUtils.alertDialog.dismissIfShowing();
        }
        owner.radarDialog.showAt(owner.lastLocation.getLatitude(), owner.lastLocation.getLongitude());
    }
}
