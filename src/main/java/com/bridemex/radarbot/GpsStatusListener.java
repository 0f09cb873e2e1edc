/*
 * Mirrors GPS engine events into shared static fields on AppUtils. gpsStatus moves among 0
 * (stopped), 1 (started) and 2 (first fix), with timestamps recorded for stop and first fix.
 * Satellite updates recompute signalQuality and gpsFixed from the satellites used in the fix.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.Log;

final class GpsStatusListener implements GpsStatus.Listener {
    GpsStatusListener() {
    }

    @Override // android.location.GpsStatus.Listener
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                Log.d("GPS", "GPS_EVENT_STARTED");
                AppUtils.gpsStatus = 1;
                return;
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.d("GPS", "GPS_EVENT_STOPPED");
                AppUtils.gpsStatus = 0;
                AppUtils.stopTime = System.currentTimeMillis();
                // Stopping clears quality and fix so nothing reads stale values.
                AppUtils.signalQuality = 0.0f;
                AppUtils.gpsFixed = false;
                return;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Log.d("GPS", "GPS_EVENT_FIRST_FIX");
                AppUtils.gpsStatus = 2;
                AppUtils.firstFixTime = System.currentTimeMillis();
                AppUtils.gpsFixed = true;
                return;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Satellite data arriving while marked stopped means the engine is running, so
                // status is raised to 1; it never sets 2 here.
                if (AppUtils.gpsStatus == 0) {
                    AppUtils.gpsStatus = 1;
                }
                LocationManager locationManager = (LocationManager) RadarApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    int count = 0;
                    int used = 0;
                    for (GpsSatellite gpsSatellite : gpsStatus.getSatellites()) {
                        count++;
                        if (gpsSatellite.usedInFix()) {
                            used++;
                        }
                    }
                    // Twelve satellites in use count as full quality: 6 used gives 0.5, and 15
                    // used is capped at 1.0.
                    AppUtils.signalQuality = Math.min(used / 12.0f, 1.0f);
                    Log.d("GPS", "GPS_EVENT_SATELLITE_STATUS: " + used + "/" + count);
                    // Set on every satellite update, so it can clear or restore the flag set by
                    // the first fix.
                    AppUtils.gpsFixed = used > 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

}
