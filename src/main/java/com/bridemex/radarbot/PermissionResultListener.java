/*
 * Reacts to the result of the splash's permission request. A denied result shows a retry-or-cancel
 * dialog, and a permanently denied one shows a dialog that opens app settings. A granted result
 * logs an event and continues to the country check. Both dialogs get the same title and can only
 * be closed with a button.
 */
package com.bridemex.radarbot;

import androidx.appcompat.app.AlertDialog;

import com.bridemex.radarbot.firebaseNotification.FcmGifts;
import com.bridemex.radarwarner.R;

class PermissionResultListener implements AdsActivity.PermissionCallback {
    final Splash splash;

    PermissionResultListener(Splash splash)
    {
        this.splash = splash;
    }

    @Override
    public void onPermissionResult(int permissionState) {
        AlertDialog.Builder builder = null;
        // Any value other than -1, -2 or 0 leaves builder null, so nothing is shown and the flow
        // stops here.
        switch (permissionState) {
            case -1: {
                // Denied: offer to ask again or quit
                builder = new AlertDialog.Builder(splash);
                builder.setMessage(R.string.permission_denied_warning);

                // Retry goes through RetryClickListener and DelayedActionTask to call
                // requestLocationPermissions again.
                builder.setPositiveButton(R.string.accept, new RetryClickListener(this));
                builder.setNegativeButton(R.string.cancel, new PermissionDeniedListener(this));
                break;
            }

            case -2: {
                // Always denied: send the user to the app settings
                builder = new AlertDialog.Builder(splash);
                builder.setMessage(R.string.permission_always_denied_warning);
                builder.setPositiveButton(R.string.ok, new OpenSettingsClickListener(this));
                break;
            }

            case 0: {
                // Granted, follow normal flow
                FcmGifts.logEvent(splash, "permissions_granted");
                splash.checkCountry();
                break;
            }
        }

        if(builder != null) {
            builder.setTitle(splash.getString(R.string.permision_warning));
            builder.setCancelable(false);
            builder.create().show();
        }

    }
}
