package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * False when no camera listener is set, so the default click behaviour runs.
 */
class CameraMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final MarkerRenderer markerManager;

    CameraMarkerClickListener(MarkerRenderer markerManager) {
        this.markerManager = markerManager;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Uses markerItems rather than markerLookup; unknown markers pass null.
        return markerManager.cameraClickListener != null &&
                markerManager.cameraClickListener.onClusterClick(markerManager.markerItems.get(marker));
    }

}
