/*
 * Handles a click on the GPS alert dialog: it dismisses the dialog, clears gpsAlertShown, then
 * tries the Play services resolution flow, falling back to the system location settings screen.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;

/** Receives resolution dialog clicks */
class ResolutionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final ResolvableApiException exception;

    ResolutionDialogListener(MainActivity activity, ResolvableApiException exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int option) {

        // Dismiss dialog
        dialogInterface.dismiss();
        activity.gpsAlertShown = false;

        // resolving is set before the call, so a SendIntentException resets it and leads to the
        // settings fallback; a null exception goes straight to settings.
        boolean resolving = false;
        if (exception != null) {
            try {
                // Show the resolution dialog
                activity.onGpsResolveStarted();
                resolving = true;
                exception.startResolutionForResult(activity, 1000);
            } catch (IntentSender.SendIntentException e1) {
                // Pairs with the onGpsResolveStarted call made before the failed attempt.
                resolving = false;
                activity.onGpsResolveEnded();
            }
        }

        // If exception not available or an exception
        // was fired, then open location settings screen
        if (!resolving) {
            activity.openLocationSettings();
        }
    }
}
