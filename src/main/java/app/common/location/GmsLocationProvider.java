/*
 * Gets location updates from the fused provider in Play services. startUpdates sends a request
 * built from every setting to the fused client, asks once for the cached last location, and
 * registers a receiver for provider changes. The started flag pairs that registration with the
 * unregistration in stopUpdates. Fixes from the update callback are cached in lastLocation and
 * forwarded to the base class. The seeded last location is only cached, never forwarded.
 * checkSettings builds the same request, so its answer matches what startUpdates asks for.
 */
package app.common.location;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Location updates from Play services' fused location provider.
 */
public class GmsLocationProvider extends LocationProvider {

    private final FusedLocationProviderClient client;
    private final LocationCallback updatesCallback = new UpdatesCallback();
    private final BroadcastReceiver providersReceiver = new ProvidersReceiver();
    /**
     * True only while providersReceiver is registered. Repeated starts therefore register it once,
     * and stopUpdates never unregisters a receiver that was not registered, which would throw.
     */
    private boolean started;
    /**
     * Null until an update arrives or the one-shot last-location task succeeds with a fix.
     */
    private Location lastLocation;

    public GmsLocationProvider(Context context) {
        super(context);
        client = LocationServices.getFusedLocationProviderClient(this.context);
    }

    /**
     * Shared by startUpdates and checkSettings so that both describe the same request.
     */
    private LocationRequest buildRequest() {
        LocationRequest request = LocationRequest.create();
        request.setInterval(interval);
        request.setFastestInterval(fastestInterval);
        request.setPriority(priority);
        request.setSmallestDisplacement(minDisplacement);
        return request;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startUpdates() {
        Exception error = null;
        try {
            client.requestLocationUpdates(buildRequest(), updatesCallback, Looper.getMainLooper());
            // Asynchronous: the result comes later through LastLocationListener, possibly after
            // updates have started.
            client.getLastLocation().addOnSuccessListener(new LastLocationListener());
            // When either call above throws, this is skipped, so the receiver stays unregistered
            // and started stays false.
            if (!started) {
                started = true;
                context.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
        } catch (RuntimeException e) {
            error = e;
        }
        notifyStarted(error);
    }

    @Override
    public void stopUpdates() {
        // Needs the same callback instance that startUpdates registered.
        client.removeLocationUpdates(updatesCallback);
        if (started) {
            started = false;
            context.unregisterReceiver(providersReceiver);
        }
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    /** Whether the device settings allow the requested updates */
    public Task<LocationSettingsResponse> checkSettings() {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(buildRequest()).build();
        return LocationServices.getSettingsClient(context).checkLocationSettings(request);
    }

    private final class UpdatesCallback extends LocationCallback {
        @Override
        public void onLocationResult(LocationResult result) {
            // The newest fix of the batch; a result without one is dropped and the cache keeps its
            // value.
            Location location = result.getLastLocation();
            if (location != null) {
                lastLocation = location;
                notifyLocation(location);
            }
        }
    }

    private final class LastLocationListener implements OnSuccessListener<Location> {
        @Override
        public void onSuccess(Location location) {
            // Fills the cache only while no update has arrived, so an older cached fix that
            // completes late cannot replace a newer one from UpdatesCallback.
            if (location != null && lastLocation == null)
                lastLocation = location;
        }
    }

    private final class ProvidersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The broadcast covers any provider, so the GPS state is read again each time, and the
            // same value may be reported more than once.
            notifyAvailability(isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
