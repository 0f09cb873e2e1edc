/*
 * Base class for location sources. It holds the application context, the request settings that
 * subclasses read when they start, and one listener. Subclasses call the notify methods, which
 * drop events while no listener is set.
 */
package app.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * A source of location updates. Settings are made before startUpdates; results go to the
 * listener on the main thread.
 */
public abstract class LocationProvider {

    /**
     * Same numbers as Play services' LocationRequest priorities, so GmsLocationProvider passes
     * priority straight to setPriority.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public interface LocationProviderListener {
        void onLocationChanged(LocationProvider provider, Location location);

        void onAvailabilityChanged(LocationProvider provider, boolean available);

        /** Once per startUpdates: whether GPS is on, and the error that stopped the start */
        void onProviderStarted(LocationProvider provider, boolean gpsEnabled, Exception error);
    }

    protected final Context context;
    protected LocationProviderListener listener;
    protected int priority = PRIORITY_HIGH_ACCURACY;
    /**
     * Milliseconds: 1000 asks for about one fix per second.
     */
    protected long interval = 1000;
    protected long fastestInterval = 1000;
    /**
     * Zero by default, so updates come without any minimum movement.
     */
    protected float minDisplacement;

    protected LocationProvider(Context context) {
        // The application context keeps no activity alive and is used later for system services
        // and receiver registration.
        this.context = context.getApplicationContext();
    }

    public void setListener(LocationProviderListener listener) {
        this.listener = listener;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
    }

    public void setMinDisplacement(float meters) {
        minDisplacement = meters;
    }

    public abstract void startUpdates();

    public abstract void stopUpdates();

    /** The latest known location, or null */
    public abstract Location getLastLocation();

    /** Whether a LocationManager provider ("gps", "network") is on */
    public boolean isProviderEnabled(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A missing LocationManager or a thrown exception counts as off.
            return manager != null && manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    protected void notifyLocation(Location location) {
        // With no listener, events are lost, so setListener must come before startUpdates for
        // onProviderStarted to be heard.
        if (listener != null)
            listener.onLocationChanged(this, location);
    }

    protected void notifyAvailability(boolean available) {
        if (listener != null)
            listener.onAvailabilityChanged(this, available);
    }

    protected void notifyStarted(Exception error) {
        // gpsEnabled is false whenever the start failed, even if GPS itself is on.
        if (listener != null)
            listener.onProviderStarted(this, error == null && isProviderEnabled(LocationManager.GPS_PROVIDER), error);
    }
}
