/*
 * Wraps a Camera as a clickable map item with a fixed camera icon, the camera name as title and no
 * snippet. All instances share one CameraInfoWindowAdapter. The nested MarkerImageListener is the
 * listener that adapter passes to Camera.reload. When the load finishes, it shows the window again
 * only if the window is still open, which redraws it with the loaded image.
 */
package com.bridemex.radarbot.map;

import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bridemex.radarbot.cameras.Camera;
import com.bridemex.radarwarner.R;

/**
 * Marker that represents a traffic camera
 */
public class CameraMarker implements MapItem<Camera> {

    private static final InfoWindowProvider infoWindowProvider = new CameraInfoWindowAdapter();

    private final Camera camera;
    private final LatLng position;

    public CameraMarker(Camera camera) {
        this.camera = camera;
        this.position = new LatLng(camera.latitude, camera.longitude);
    }

    @Override
    public InfoWindowProvider getInfoWindowProvider() {
        return infoWindowProvider;
    }

    @Override
    public boolean isClickable() { return true; }

    @Override
    public BitmapDescriptor getIcon() {
        // A new descriptor is built from the resource on each call.
        return BitmapDescriptorFactory.fromResource(R.drawable.map_camera);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getSnippet() {
        // With a null snippet the marker carries only the camera name as text.
        return null;
    }

    @Override
    public String getTitle() {
        return camera.name;
    }

    @Override
    public Camera getObject() {
        return camera;
    }

    static class MarkerImageListener implements Camera.LoadListener {

        private final Marker marker;

        public MarkerImageListener(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onLoaded(Camera camera) {
            Log.d("MAP", "onCameraImageLoaded");
            // This check keeps a window the user closed during the load from reopening.
            if(marker.isInfoWindowShown()) {
                // Showing the window again makes the map call getInfoWindow again, which reads the
                // newly loaded camera.image.
                marker.showInfoWindow();
            }
        }
    };


}
