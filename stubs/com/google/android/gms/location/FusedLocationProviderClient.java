// Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms.location):
// updates come from Android's LocationManager GPS provider, so whatever drives that provider (a
// device's GPS, Robolectric's ShadowLocationManager) drives the fused client.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Listeners by callback, shared by all clients, as the real client's registrations are. */
    private static final Map<LocationCallback, GpsListener> listeners = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /** Throws SecurityException without a location permission, as the real client does. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        GpsListener listener = new GpsListener(locationManager, callback);
        // Priority and fastestInterval are ignored, unlike the real client; only interval and
        // displacement reach GPS.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                request.smallestDisplacement, listener, looper != null ? looper : Looper.myLooper());
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        GpsListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) listener.manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private static final class GpsListener implements LocationListener {
        final LocationManager manager;
        final LocationCallback callback;

        GpsListener(LocationManager manager, LocationCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }
}
