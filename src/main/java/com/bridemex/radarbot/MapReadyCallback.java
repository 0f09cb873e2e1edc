/*
 * First-time map setup. It hands the fragment the map and a new cluster manager, sets padding and
 * turns off the toolbar, compass and my-location layer. It then applies the traffic, camera and
 * night-mode settings, marks the map dirty when the tracker already has a location, and finally
 * starts listening for camera moves.
 */
package com.bridemex.radarbot;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.bridemex.radarbot.map.listeners.MapClusterManager;
import com.bridemex.radarwarner.R;

class MapReadyCallback implements OnMapReadyCallback {

    final RadarMainFragment screen;

    MapReadyCallback(RadarMainFragment fragment) { this.screen = fragment; }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Later callbacks such as MapRefreshCallback add and remove markers through screen.map and
        // screen.radarOverlay.
        screen.map = googleMap;
        screen.radarOverlay = new MapClusterManager(screen.getContext(), googleMap);

        AppSettings settings = AppSettings.getInstance();

        // Adjust padding: 0 left, radarInfoHeight top, 0 right, toobarHeight bottom
        int topPadding = screen.getResources().getDimensionPixelOffset(R.dimen.radar_info_height);
        int bottomPadding = screen.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        // Padding shifts the map's visible center and its controls into the area between the info
        // panel and the toolbar.
        googleMap.setPadding(0, topPadding, 0, bottomPadding);

        if (AppUtils.isPro())
            googleMap.setMyLocationEnabled(false);

        // Disable map extras
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMyLocationEnabled(false);

        screen.setTrafficEnabled(settings.showTraffic);

        // Set camera
        screen.animateOrMoveCamera(screen.buildCameraUpdate(), false);

        screen.applyNightModeSetting(settings.nightMode);

        // Mark map for refresh
        if (GPSTracker.instance != null) {
            // With no tracker instance, lastLocation and mapDirty keep their previous values.
            screen.lastLocation = GPSTracker.instance.getLocation();
            screen.mapDirty = (screen.lastLocation != null);
        }

        // The listener reaches the fragment through this callback's screen field.
        googleMap.setOnCameraMoveStartedListener(new CameraMoveListener(this));
    }
}
