/*
 * Turns the GPS provider of Android's LocationManager into a LocationProvider. startUpdates
 * registers one listener on the main looper and reports the outcome through notifyStarted. The
 * listener then forwards each fix and each enable or disable of the provider to the base class,
 * which passes them to the registered listener. Only interval and minDisplacement shape the
 * request here.
 */
package app.common.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location updates from the GPS provider of Android's LocationManager.
 */
public class AndroidLocationProvider extends LocationProvider {

    private final LocationManager manager;
    private final LocationListener updatesListener = new UpdatesListener();

    public AndroidLocationProvider(Context context) {
        super(context);
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startUpdates() {
        // Stays null on success, so notifyStarted then reports the real GPS state. A
        // RuntimeException such as a SecurityException without location permission is reported
        // instead of thrown, with gpsEnabled false.
        Exception error = null;
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, minDisplacement, updatesListener,
                    Looper.getMainLooper());
        } catch (RuntimeException e) {
            error = e;
        }
        notifyStarted(error);
    }

    @Override
    public void stopUpdates() {
        // Needs the same listener instance that was registered; a new instance would leave the
        // updates running.
        manager.removeUpdates(updatesListener);
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastLocation() {
        try {
            // Null when the system holds no cached GPS fix, or when the call throws.
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private final class UpdatesListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            notifyLocation(location);
        }

        /**
         * Status changes are ignored; availability comes only from the enable and disable
         * callbacks.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            notifyAvailability(true);
        }

        @Override
        public void onProviderDisabled(String provider) {
            notifyAvailability(false);
        }
    }
}
