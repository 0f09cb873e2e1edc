package com.bridemex.radarbot;

import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

import app.common.location.LocationProvider;

/** Receives some kind of error of location settings */
class LocationFailureListener implements OnFailureListener {
    final MainActivity activity;
    final LocationProvider callback;

    LocationFailureListener(MainActivity activity, LocationProvider callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Try casting exception as resolvable error to access the error code
        ResolvableApiException rae = e instanceof ResolvableApiException
                ? (ResolvableApiException) e
                : null;

        // Check for GPS enabled an exception handled.
        boolean allow;
        // The alert is shown when GPS is off, or when resolution is enabled and the error can be
        // resolved; rae may still be null in the first case.
        allow = !callback.isProviderEnabled(LocationManager.GPS_PROVIDER) || (Ads.LocationConfig.isForceHighAccuracy() && rae != null);
        if (allow) {
            // Display the resolve dialog
            activity.showGpsDialog(rae);
        } else {
            // Resolve not requested and GPS enabled
            activity.onGpsResolveEnded();
        }
    }
}
