/*
 * Once the map is available, animates the camera over 200 ms to the fragment's current tilt.
 * Target, zoom and bearing are copied unchanged from the current position, and no completion
 * callback is passed.
 */
package com.bridemex.radarbot;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;

class MapCameraCenterCallback implements OnMapReadyCallback {
    final RadarMainFragment screen;

    MapCameraCenterCallback(RadarMainFragment screen) { this.screen = screen; }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        CameraPosition pos = new CameraPosition.Builder(googleMap.getCameraPosition())
                .tilt(screen.getTilt())
                .build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos), 200, null);
    }
}
