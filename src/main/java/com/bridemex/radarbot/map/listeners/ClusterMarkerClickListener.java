package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * False when no cluster listener is set, so the default click behaviour runs.
 */
class ClusterMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final MarkerRenderer renderer;

    ClusterMarkerClickListener(MarkerRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * True only when a listener is set and reports the tap handled; true stops the map's default
     * behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Uses markerItems rather than markerLookup; unknown markers pass null.
        return renderer.clusterClickListener != null &&
                renderer.clusterClickListener.onClusterClick(renderer.markerItems.get(marker));
    }

}
