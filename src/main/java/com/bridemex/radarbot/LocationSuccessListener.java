package com.bridemex.radarbot;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/** Receives location requirement check results */
class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    final MainActivity activity;

    LocationSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Requirement for GPS was satisfied. Skip the resolve helper process.
     */
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        activity.onGpsResolveEnded();
    }
}
