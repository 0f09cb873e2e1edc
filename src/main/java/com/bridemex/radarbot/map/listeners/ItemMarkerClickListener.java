package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Returning false when no item listener is set lets the map apply its default click handling.
 */
class ItemMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final MarkerRenderer renderer;

    ItemMarkerClickListener(MarkerRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * True only when a listener is set and reports handled; the map then skips its default camera
     * move and info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Lookup by marker may yield null for markers it does not know, and that null is passed to
        // the listener.
        return renderer.itemClickListener != null &&
                renderer.itemClickListener.onClusterItemClick(renderer.markerLookup.get(marker));
    }

}
