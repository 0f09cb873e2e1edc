package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Returning false when no alert listener is set lets the map apply its default click handling.
 */
class AlertMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final MarkerRenderer markerManager;

    AlertMarkerClickListener(MarkerRenderer markerManager) {
        this.markerManager = markerManager;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Lookup by marker may yield null for markers it does not know, and that null is passed to
        // the listener.
        return markerManager.alertClickListener != null &&
                markerManager.alertClickListener.onClusterItemClick(markerManager.markerLookup.get(marker));
    }

}
