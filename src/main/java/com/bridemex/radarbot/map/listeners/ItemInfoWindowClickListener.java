package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards info window taps to the item listener only when one is set.
 */
class ItemInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    final MarkerRenderer renderer;

    ItemInfoWindowClickListener(MarkerRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // ClusterRenderer never puts cluster markers in markerLookup, so their info window taps
        // pass null here.
        if(renderer.itemInfoWindowClickListener != null) {
            // Markers missing from markerLookup pass null to the listener.
            renderer.itemInfoWindowClickListener.onClusterItemInfoWindowClick( renderer.markerLookup.get(marker) );
        }
    }

}
