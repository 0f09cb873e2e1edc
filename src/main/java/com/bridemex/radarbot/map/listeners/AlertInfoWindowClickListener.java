package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards info window taps to the alert listener only when one is set.
 */
class AlertInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    final MarkerRenderer markerManager;

    AlertInfoWindowClickListener(MarkerRenderer markerManager) {
        this.markerManager = markerManager;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if(markerManager.alertInfoClickListener != null) {
            // Markers missing from markerLookup pass null to the listener.
            markerManager.alertInfoClickListener.onClusterItemInfoWindowClick( markerManager.markerLookup.get(marker) );
        }
    }

}
