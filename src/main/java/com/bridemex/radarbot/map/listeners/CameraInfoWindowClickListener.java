package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards info window taps to the camera listener only when one is set.
 */
class CameraInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    final MarkerRenderer markerManager;

    CameraInfoWindowClickListener(MarkerRenderer markerManager) {
        this.markerManager = markerManager;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if(markerManager.cameraInfoClickListener != null) {
            // Markers missing from markerItems pass null to the listener.
            markerManager.cameraInfoClickListener.onClusterInfoWindowClick( markerManager.markerItems.get(marker) );
        }
    }

}
