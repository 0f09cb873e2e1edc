// Stand-in for Google Play services' ResolvableApiException (com.google.android.gms.common.api):
// a failure that the user can resolve on the screen its resolution intent opens.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends Exception {
    private final Intent resolution;

    public ResolvableApiException(String message, Intent resolution) {
        super(message);
        this.resolution = resolution;
    }

    /** Opens the resolution screen; its result comes back to the activity with requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // The real one starts the resolution through startIntentSenderForResult.
        activity.startActivityForResult(resolution, requestCode);
    }
}
