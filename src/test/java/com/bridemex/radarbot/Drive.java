package com.bridemex.radarbot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import server.ReplacementServer;

/** Test helpers: the device as a driver's phone (location permission, GPS on, fixes in) and the server. */
public final class Drive {
    private Drive() {}

    /** Grants location permission and turns the GPS provider on. */
    public static LocationManager gps() {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, whichever one the app checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** One GPS fix at the given speed (km/h) and bearing, then one second of the main looper. */
    public static Location fix(double lat, double lon, float kmh, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Location speed is in m/s. For example 60 km/h gives 16.67 m/s.
        l.setSpeed(kmh / 3.6f);
        l.setBearing(bearing);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // The wall time and elapsed realtime are both taken now, so the fix is current by either
        // clock.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // gps() runs for every fix, so permission and the provider stay on even if a test changed
        // them.
        shadowOf(gps()).simulateLocation(l);
        // Each fix moves the looper clock one second, so back-to-back fixes are a second apart for
        // the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return l;
    }

    /**
     * Runs the main looper, 100 ms of its clock a step (for posted delays), until the condition holds (server
     * answers and downloads come on other threads), 10 s at most.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 200 steps of 50 ms sleep and 100 ms looper time: about 10 s of wall time and 20 s of
        // looper clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A condition still false after the last step fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the replacement server on a free port and points the app's endpoints and storage at it. */
    public static ReplacementServer server(String... blockedDevices) throws IOException {
        // Port 0 picks a free port. blockedDevices is passed to the server as given.
        ReplacementServer server = ReplacementServer.start(0, new File("stubs/server/data"), blockedDevices);
        String url = "http://127.0.0.1:" + server.getPort();
        Map<String, Object> endpoints = new HashMap<>();
        endpoints.put("endpoint_ws_radarbot", url);
        endpoints.put("endpoint_ws_routing", url);
        // This must run before the app reads the endpoints from the remote config.
        Ads.getRemoteConfig().setDefaults(endpoints);
        // The storage URL is read from a system property, not from the remote config.
        System.setProperty("firebase.storage.url", url + "/storage");
        return server;
    }
}
