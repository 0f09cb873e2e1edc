// Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): keeps the state
// of one marker of a GoogleMap; showing its info window asks the map's InfoWindowAdapter for the
// window, as the real map does, though nothing draws it.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {
    private final GoogleMap map;
    private final List<Marker> mapMarkers;
    private LatLng position;
    private String title;
    private String snippet;
    private float rotation;
    private Object tag;
    private boolean infoWindowShown;
    private View infoWindow;

    /** Made by GoogleMap.addMarker, which passes its marker list. */
    public Marker(GoogleMap map, List<Marker> mapMarkers, MarkerOptions options) {
        this.map = map;
        this.mapMarkers = mapMarkers;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        infoWindowShown = false;
        infoWindow = null;
        mapMarkers.remove(this);
    }

    /** Builds the window from the map's adapter: getInfoWindow first, then getInfoContents. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter != null ? adapter.getInfoWindow(this) : null;
        // With no adapter or both null, no view is kept; the real map draws its default window.
        if (infoWindow == null && adapter != null) infoWindow = adapter.getInfoContents(this);
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
