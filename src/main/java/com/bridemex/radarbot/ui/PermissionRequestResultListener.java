/*
 * Handles the record-audio permission result for NotifyAlertDialog. A grant starts speech
 * listening. A result of -2, which the code treats as a permanent denial, shows a non-cancelable
 * warning that offers to open the app settings.
 */
package com.bridemex.radarbot.ui;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.bridemex.radarbot.AdsActivity;
import com.bridemex.radarwarner.R;

class PermissionRequestResultListener implements AdsActivity.PermissionCallback {
    final NotifyAlertDialog owner;

    PermissionRequestResultListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionResult(int result) {
        // builder stays null for any result other than -2, including a plain denial, so no dialog
        // is shown in those cases.
        AlertDialog.Builder builder = null;
        switch (result) {
            case PackageManager.PERMISSION_GRANTED:
                owner.startListening();
                break;

            case -2: // Permission denied for good: offer the app settings
                builder = new AlertDialog.Builder(AdsActivity.getInstance());
                builder.setMessage(R.string.permission_always_denied_warning);
                builder.setPositiveButton(R.string.ok, new PermissionDeniedOkListener(this));
                builder.setNegativeButton(R.string.cancel, null);
                break;
        }

        // Title and the non-cancelable flag are applied here for whichever case built a dialog.
        if (builder != null) {
            builder.setTitle(owner.getContext().getString(R.string.permision_warning));
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
