/*
 * Finishes setting up the fragment once the map is ready. It stores the map, turns on the
 * my-location layer only with location permission, and makes the fragment the info window adapter.
 * It then hides the map toolbar, draws the markers, moves the camera to the saved coordinates at
 * zoom 18, and opens the selected marker's window.
 */
package com.bridemex.radarbot.ui;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.bridemex.radarbot.RadarApp;

class MapReadyCallback implements OnMapReadyCallback {
    final AlertDetailFragment fragment;

    MapReadyCallback(AlertDetailFragment detailFragment) {
        fragment = detailFragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.map = googleMap;
        if (RadarApp.hasLocationPermission()) {
            this.fragment.map.setMyLocationEnabled(true);
        }
        this.fragment.map.setInfoWindowAdapter(fragment);
        UiSettings uiSettings = this.fragment.map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        // Must follow storing the map, since refreshMarkers returns early on a null map; it also
        // sets selectedMarker, which is checked below.
        this.fragment.refreshMarkers();
        LatLng position = new LatLng(this.fragment.latitude, this.fragment.longitude);
        this.fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
        if (this.fragment.selectedMarker != null) {
            this.fragment.selectedMarker.showInfoWindow();
        }
    }
}
