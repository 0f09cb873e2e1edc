/*
 * Runs when the map is available after a location update. It redraws radars when centerOnUser is
 * set, moves the camera only while centerMapVisible is false, and moves and rotates the user
 * marker to lastLocation.
 */
package com.bridemex.radarbot;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

class MapReadyLocationCallback implements OnMapReadyCallback {
        final RadarMainFragment screen;
        final boolean centerOnUser;

        MapReadyLocationCallback(RadarMainFragment screen, boolean centerOnUser)
        {
            this.screen = screen;
            this.centerOnUser = centerOnUser;
        }

        @Override
        public void onMapReady(GoogleMap googleMap)
        {
            if(centerOnUser)
                screen.addRadarsToMap();

            if (!screen.centerMapVisible)
                screen.animateOrMoveCamera(screen.buildCameraUpdate(), false);

            // Move user marker
            if (screen.marker != null) {
                // lastLocation is read whenever a marker exists; MapRefreshCallback creates the
                // marker only when lastLocation is non-null. Without a bearing, the marker keeps
                // its previous rotation.
                screen.marker.setPosition(new LatLng(screen.lastLocation.getLatitude(), screen.lastLocation.getLongitude()));
                if (screen.lastLocation.hasBearing())
                    screen.marker.setRotation(screen.lastLocation.getBearing());
            }
        }
    }
