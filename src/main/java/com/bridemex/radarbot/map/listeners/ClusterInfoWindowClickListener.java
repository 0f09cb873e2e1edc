package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards info window taps to the cluster listener only when one is set.
 */
class ClusterInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    final MarkerRenderer renderer;

    ClusterInfoWindowClickListener(MarkerRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The listener is read on each tap, so one set after registration still hears taps.
        if(renderer.clusterInfoWindowClickListener != null) {
            // Markers missing from markerItems pass null to the listener.
            renderer.clusterInfoWindowClickListener.onClusterInfoWindowClick( renderer.markerItems.get(marker) );
        }
    }

}
