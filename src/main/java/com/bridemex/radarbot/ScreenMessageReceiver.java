/*
 * Each recognized action sets the fragment's dirty flags, and mapDirty is set alongside every
 * group. The GPS status action instead passes its state to onGpsStatusChanged. Unrecognized
 * actions fall through the switch untouched.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationProvider;
import android.util.Log;

/**
 * Turns app broadcasts into refresh flags on the main fragment. MapRefreshCallback clears
 * radarsDirty, alertsDirty and camerasDirty after rebuilding the matching items.
 */
class ScreenMessageReceiver extends BroadcastReceiver {
    final RadarMainFragment screen;

    ScreenMessageReceiver(RadarMainFragment fragment)
    {
        this.screen = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Switching on a null String would throw, so broadcasts without an action are dropped
        // first.
        if(intent == null || intent.getAction() == null) return;
        Log.d("onMessage", intent.getAction());

        switch ( intent.getAction() )
        {
            case "GPSStatusUpdateMessage":
            {
                // A missing extra counts as TEMPORARILY_UNAVAILABLE; the log prints true only for
                // AVAILABLE.
                int gpsState = intent.getIntExtra("GPSStatusExtra", LocationProvider.TEMPORARILY_UNAVAILABLE);
                Log.d("GPS", "GPS status changed: " + (gpsState == LocationProvider.AVAILABLE ? "true" : "false"));
                screen.onGpsStatusChanged(gpsState);

                break;
            }

            case "DatabaseLoadedMessage":
            {
                screen.mapDirty = true;
                // A database load marks only radars; a country change adds cameras, and a filter
                // change marks all three groups.
                screen.radarsDirty = true;

                break;
            }

            case "CountryChangedMessage":
            {
                screen.mapDirty = true;
                screen.radarsDirty = true;
                screen.camerasDirty = true;

                break;
            }

            case "RadarFiltersChangedMessage":
            {
                screen.mapDirty = true;
                screen.radarsDirty = true;
                screen.camerasDirty = true;
                screen.alertsDirty = true;

                break;
            }

            case "GPSUserAlertsUpdatedMessage":
            {
                screen.mapDirty = true;
                // A user alert update marks only the alert group, so MapRefreshCallback rebuilds
                // only alerts unless other flags are also pending.
                screen.alertsDirty = true;

                break;
            }
        }
    }
}
