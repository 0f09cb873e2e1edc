/*
 * Runs as a started Android service that takes location updates from a Play Services or platform
 * location provider, keeps a short history of accurate readings and checks nearby radar alerts
 * from RadarDatabase against the driver's heading and distance. Each update goes through
 * onLocationChanged, which lets one event in at a time, refreshes the country and user alerts on
 * timers, reloads POIs after 5 km, picks the nearest alert and drives the approach, proximity and
 * speed checks, dialogs and overlays before broadcasting the location locally. Optional route
 * checks send recent readings and candidate alerts to a routing web service on an AsyncTask and
 * mark alerts to discard from the reply. Sounds go through playSounds, which holds one priority
 * level at a time and shares one audio session with a loudness or equalizer effect. Many flags are
 * static so other components read them directly, and startGPS needs the provider that
 * startTracking assigns first.
 */
package com.bridemex.radarbot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.common.location.AndroidLocationProvider;
import app.common.location.GmsLocationProvider;
import app.common.location.LocationProvider;
import app.common.util.RateLimiter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.iteration.ui.overlay.OverlayService;
import com.iteration.ui.overlay.OverlayView;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.firebaseNotification.FcmGifts;
import com.bridemex.radarbot.sound.AudioRouter;
import com.bridemex.radarbot.sound.RawSound;
import com.bridemex.radarbot.sound.SoundPlayer;
import com.bridemex.radarbot.sound.SoundSequenceBuilder;
import com.bridemex.radarbot.sound.SoundSource;
import com.bridemex.radarbot.sound.TtsFileBuilder;
import com.bridemex.radarbot.sound.TtsSound;
import com.bridemex.radarbot.ui.NotifyAlertDialog;
import com.bridemex.radarwarner.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the provider listener, so whichever LocationProvider startTracking picks calls back
 * into onLocationChanged, onAvailabilityChanged and onProviderStarted on this instance.
 */
public class GPSTracker extends Service implements LocationProvider.LocationProviderListener {

    private static final String TAG = "GPSTracker";
    /**
     * Local broadcast actions: onLocationChanged sends ACTION_LOCATION_UPDATE when
     * isAppInForeground is true and ACTION_BACKGROUND_LOCATION_UPDATE otherwise, both carrying the
     * Location under EXTRA_LOCATION.
     */
    public static final String ACTION_LOCATION_UPDATE = "GPSLocationUpdateMessage";
    public static final String ACTION_BACKGROUND_LOCATION_UPDATE = "GPSLocationBackgroundUpdateMessage";
    public static final String ACTION_STATUS_UPDATE = "GPSStatusUpdateMessage";
    public static final String ACTION_USER_ALERTS_UPDATED = "GPSUserAlertsUpdatedMessage";
    public static final String EXTRA_STATUS = "GPSStatusExtra";
    public static final String EXTRA_LOCATION = "GPSLocationExtra";
    /**
     * Id passed to startForeground; reusing it replaces the same ongoing notification each time
     * showForegroundNotification runs.
     */
    private static final int NOTIFICATION_ID = 1000;
    /**
     * Set in startTracking and cleared in onDestroy; startGPS reads it to replay the last location
     * and arm the country refresh.
     */
    public static GPSTracker instance = null;
    static boolean gpsAvailable = false;
    /**
     * Static so startGPS can reach it; startTracking assigns it before calling startGPS.
     */
    public static LocationProvider locationProvider;

    /**
     * Values for gpsStatus; setGpsStatus broadcasts only when the value changes, and gpsStatus
     * starts at -1 so the first status is always sent.
     */
    public static final int GPS_STATUS_SIGNAL_LOST = 1;
    public static final int GPS_STATUS_AVAILABLE = 2;

    public static boolean serviceRunning = false;
    /**
     * While true, onLocationChanged only stores the latest location and time and skips all alert
     * processing.
     */
    public static boolean paused = false;
    public static boolean hasFix = false;
    public static long lastFixTime = 0;
    /**
     * Trip flags used by the trip-detection block in onLocationChanged and reset to false in
     * onDestroy.
     */
    public static boolean tripCheckDisabled;
    public static boolean tripStarted;
    public static boolean tripEndNotified;
    public static String statusMessage;
    /** Country code last found for the current location (CountryFoundListener) */
    public static String lastCountryCode;
    /**
     * Created once per audio session in playSounds and released in onDestroy.
     */
    private AudioEffect audioEffect;
    /**
     * Set by tryStartLocationEvent and cleared by releaseLocationLock; volatile so the wait loop
     * in pauseGps sees the change from another thread.
     */
    private volatile boolean processingLocation = false;

    /**
     * Watchdog timer from startLocationTimer, cancelled in onDestroy.
     */
    Timer timer;

    /**
     * Overlay alert dialog used while the activity is hidden; stopOverlay dismisses and drops it.
     */
    private AlertOverlayDialog alertDialog;

    private NotifyAlertDialog radarDialog;

    OverlayView overlayView;

    /**
     * Only compared against ORIENTATION_PORTRAIT; any other value produces "Landscape" keys in
     * buildOrientationKey.
     */
    int orientation;

    /**
     * Coordinates start and stop requests with service creation through three static flags, so a
     * stop asked for before onCreate has finished is held and applied afterwards.
     */
    public static final class GPSTrackerLauncher {
        private static boolean serviceCreated = false;
        private static boolean launching = false;
        private static boolean stopRequested = false;

        /**
         * Marks a launch as pending unless the service already exists, drops any pending stop, and
         * starts the service as a foreground service on Android O and later when the foreground
         * mode is enabled; failures are logged as an event and rethrown to the caller.
         */
        public static ComponentName startTracker(Context context) {
            if (!serviceCreated) launching = true;
            stopRequested = false;
            Intent intent = new Intent(context, GPSTracker.class);
            try {
                // On O and later a service started this way must call startForeground soon, which
                // onCreate does through updateForegroundState when the same foreground setting is
                // on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Ads.Service.isForegroundEnabled()) {
                    CrashReporter.CrashLog.logTagged("GPSTracker.launcher", "startForegroundService");
                    return context.startForegroundService(intent);
                }
                return context.startService(intent);
            } catch (Exception e) {
                FcmGifts.logEvent(context, "service_init_error");
                throw e;
            }
        }

        // A stop requested while the service is still being created is applied once it is up
        public static void stopTracker(Context context) {
            if (launching) {
                stopRequested = true;
                return;
            }
            CrashReporter.CrashLog.logTagged("GPSTracker.launcher", "stopService");
            Intent intent = new Intent(context, GPSTracker.class);
            context.stopService(intent);
        }

        /**
         * Called at the end of onCreate; clears the launching state and, if stopTracker ran in the
         * meantime, stops the freshly created service.
         */
        static void onServiceCreated(GPSTracker instance) {
            serviceCreated = true;
            launching = false;
            if (stopRequested) {
                stopRequested = false;
                instance.stopSelf();
            }
        }

        /**
         * Called from onDestroy so the next startTracker begins with no pending launch or stop.
         */
        static void resetLauncher() {
            serviceCreated = false;
            launching = false;
            stopRequested = false;
        }
    }

    private PowerManager.WakeLock wakeLock = null;
    private final Object locationLock = new Object();
    private boolean firstLocationSent = false;
    private int noSpeedCount = 0;
    private boolean moving = false;
    private Timer routeTimer;

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        if (wakeLock != null) return;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            try {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "radarbot:tracker:wakelock");
                wakeLock.acquire();
                Log.d(TAG, "WakeLock adquired");
            }
            catch (Exception e) {
                wakeLock = null;
            }
        }
    }

    /**
     * Release errors are ignored and the field is nulled in any case, so a second call is a no-op.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                wakeLock.release();
                Log.d(TAG, "WakeLock released");
            }
            catch (Exception ignored) { }
            wakeLock = null;
        }
    }

    /**
     * Guards routeTimer between the scheduling path and cancelRouteTimer.
     */
    private final Object timerLock = new Object();

    private void cancelRouteTimer() {
        synchronized (timerLock) {
            if (routeTimer != null) {
                routeTimer.cancel();
                routeTimer = null;
            }
        }
    }

    // Shuts the app down after the configured number of hours without movement
    final void scheduleRouteTimer() {
        Location current = location;
        boolean immobile = current == null || current.getSpeed() < 5.55556f;
        if (AppUtils.isActivityVisible() || !immobile) { cancelRouteTimer(); return; }

        int hours = AppSettings.getInstance().autoPowerOffTime;
        // A setting of 0 hours turns auto power-off off.
        if (hours == 0)
            return;

        // The long literals keep the multiplication in 64 bits, so large hour values cannot
        // overflow an int.
        long timeoutMs = hours * 3600L * 1000L;

        synchronized (timerLock) {
            if (System.currentTimeMillis() - lastUpdateTime > timeoutMs) {
                onRouteTimeout(); return;
            }
            if (routeTimer == null) {
                routeTimer = new Timer();
                routeTimer.schedule(new AutoPowerOffTask(this), timeoutMs);
            }
        }
    }

    /**
     * Called as the last step of onLocationChanged so the next location event can be processed.
     */
    private void releaseLocationLock() {
        synchronized (locationLock) { processingLocation = false; }
    }

    /**
     * Cancels the pending power-off timer before shutting the whole app down.
     */
    final void onRouteTimeout() {
        Timer current = routeTimer;
        if (current != null) { current.cancel(); routeTimer = null; }
        RadarApp.getInstance().shutdown();
    }

    /**
     * Set when POIs are reloaded and cleared only after the main fragment has received it in
     * onLocationChanged.
     */
    boolean needsReset = false;
    /**
     * Latest location, updated even while paused.
     */
    Location location = null;

    public int counter = 0;

    /**
     * Counts filled slots; addRecentLocation fills from index 0 and shifts older entries down, so
     * the filled slots form a prefix of the array.
     */
    private int countRecentLocations() {
        int n = 0;
        for (int i = 0; i < 10; i++) { if (recentLocations[i] != null) n++; }
        return n;
    }

    /**
     * Newest accurate reading at index 0, at most ten, each with accuracy of 50 m or better;
     * cleared when readings are more than 30 s apart.
     */
    Location[] recentLocations = new Location[10];
    /**
     * Centre for POI filtering; moved to the current location after 5 km of travel.
     */
    Location anchorLocation = null;
    float lastAccuracy = 0;
    public int gpsStatus = -1;
    String country;

    public String ttsEngine = null;
    public Locale ttsLocale = null;
    public double alertDistance;
    public double approachDistance;
    public int approachTicks;
    public boolean approaching;
    public double previousDistance;
    /**
     * refreshPending asks for a country lookup, reloadPending for a POI reload; reloadPending
     * starts true so the first processed location loads POIs.
     */
    boolean refreshPending;
    boolean reloadPending = true;
    /**
     * Time of the last user-alert request, compared with the refresh interval in
     * onLocationChanged.
     */
    long lastAlertsRequestTime;
    long lastRefreshTime;
    boolean needsUserAlerts = true;
    /**
     * Allows one reliability request per alert approach; cleared when a request is made and set
     * again when no alert is shown.
     */
    boolean canPlayAlert = true;
    public boolean muted;

    /**
     * Throttles for the radar speed-limit warning (5000) and the fixed speed warning (10000);
     * markFired is called only after playSound returns true, so a refused sound does not use up
     * the throttle.
     */
    private RateLimiter speedLimitThrottle = new RateLimiter(5000L);
    private RateLimiter roadLimitThrottle = new RateLimiter(10000L);

    public void refreshLastLocation() { feedLastLocation(); }
    public void allowAlertCheck() { canPlayAlert = true; }
    public void markUserAlertsStale() { needsUserAlerts = true; }
    public void markReloadNeeded() { reloadPending = true; }
    public void markNotReady() { ready = false; }

    /**
     * Shows the ongoing notification when the app is in the background or the foreground mode is
     * enabled, and removes it otherwise.
     */
    public void updateForegroundState() {
        if (RadarApp.isInBackground() || Ads.Service.isForegroundEnabled()) showForegroundNotification();
        else stopForegroundNotification();
    }

    /**
     * Clears sound state and both alert references, so the next approach to any alert can sound
     * from scratch.
     */
    public void resetAlertState() {
        resetSoundState();
        alertFlags = 0;
        currentAlert = null;
        lastSoundedAlert = null;
        soundPlaying = false;
        soundPriority = 0;
    }

    public void requestRefresh() { refreshPending = true; }

    /**
     * Without a location, listeners are still told via ACTION_USER_ALERTS_UPDATED that the user
     * alerts pass is over. With filter 11 enabled the server is asked for alerts around the
     * current position and the request time is recorded; with it disabled the user POIs are
     * cleared.
     */
    public void requestAlertsFromServer() {
        if (location == null) {
            Log.d("EVENT", ACTION_USER_ALERTS_UPDATED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_USER_ALERTS_UPDATED));
            return;
        }
        AppSettings cfg = AppSettings.getInstance();
        if (cfg.filterEnabled[11]) {
            lastAlertsRequestTime = System.currentTimeMillis();
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            ServerApi.getAlerts(lat, lon, new AlertsResponseHandler(this));
        } else {
            RadarDatabase.getInstance().setUserPois(null);
        }
    }

    public void resetSoundState() {
        soundPlaying = false;
        soundPriority = 0;
    }

    public Location getLocation() { return location; }

    /**
     * If the device locale string starts with the tts_lang resource value, the full device locale
     * is kept; for example a value of "es" and a device locale of es_MX give es_MX, while a device
     * in en_US gives a plain Locale("es").
     */
    public Locale getTtsLocale() {
        String language = getString(R.string.tts_lang);
        if (Locale.getDefault().toString().startsWith(language)) return Locale.getDefault();
        return new Locale(language);
    }

    private boolean ready = false;
    public boolean isReady() { return ready; }

    /**
     * Bit 1 marks that the main alert sounded for the current alert and bit 2 that the proximity
     * beep did; updateApproach clears them when a different alert becomes the sounded one.
     */
    public int alertFlags;
    public RadarAlert currentAlert;
    public RadarAlert lastSoundedAlert;
    /**
     * playSounds only interrupts a playing sound for a strictly higher priority.
     */
    public boolean soundPlaying;
    public int soundPriority;
    int soundFlags;

    /**
     * Chosen by collectAlertsInRange; alertTarget is the alert whose reliability was last
     * requested.
     */
    public RadarAlert nearestAlert;
    public RadarAlert alertTarget;
    /**
     * True while a route request is in flight, which blocks routeCheck from starting another.
     */
    public boolean routeChecking = false;
    /**
     * Reset to 0 by updateApproach when the current alert changes, so a route check can run on the
     * next location.
     */
    public long lastRouteCheck;
    public long tripStartTime;
    boolean locationStarted = false;
    /**
     * Download runs on a background thread and the JSON is parsed in onPostExecute on the main
     * thread.
     */
    RouteCheckTask routeTask;

    private class RouteCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // downloadText already catches connection and read errors and returns an empty string;
            // this catch covers exceptions thrown while closing the stream.
            try {
                return downloadText(urls[0]);
            } catch (Exception e) {
                resetRoadCompare();
                routeChecking = false;
                Log.d("Background Task", e.toString());
                return "";
            }
        }

        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);

            try {
                // Invalid or empty text makes the JSONObject constructor throw, which lands in the
                // outer catch and undoes road-name discards; routeChecking is cleared at the end
                // on every path.
                JSONObject data = new JSONObject(code);

                String message = data.getString("code");
                String source = "" + Ads.getRoutingEngine();
                FcmGifts.logEvent(getApplicationContext(), source);

                if (message.compareTo("") == 0) {
                    FcmGifts.logEvent(getApplicationContext(),
                        source + "");

                    JSONArray distances = data.getJSONArray("");
                    int current = 0;
                    // routeAlerts has the same order as the dest list in buildRouteUrl, so the
                    // alert at position n reads indexes n*4 to n*4+3; for the third alert that is
                    // 8 to 11. An alert with flag bit 1 skips its reading but still advances the
                    // position.
                    for (RadarAlert alert : routeAlerts) {
                        if ((alert.flags & 1) != 0) {
                            Log.d("*** ROUTE", "\u2699\ufe0f PARAM_ENGINE_DISABLE_DISCARD_ROUTING: " + alert.getTitle());
                            current += 1;
                            continue;
                        }

                        // Four values per alert in the response
                        int index = current * 4;
                        int route = distances.getInt(index + 0);
                        int roadDist = distances.getInt(index + 1);
                        int toUse = distances.getInt(index + 2);
                        int roadMatch = distances.getInt(index + 3);

                        Log.d("*** ROUTE", "\u2611\ufe0f End checkWayRadar: " + alert.getTitle() + " / " + alert.location.getLatitude() + "," + alert.location.getLongitude());

                        Log.d("*** ROUTE", "### Routing distance la carretera m\u00e1s cercana (D1): " + route);
                        Log.d("*** ROUTE", "" + roadDist);

                        // A value of -1 is ignored; otherwise the alert is discarded when either
                        // routed distance exceeds twice the straight-line distance, for example
                        // 950 against a distance of 400 (limit 800).
                        if (((route != -1) && route > alert.distance * 2.0) || ((toUse != -1) && toUse > alert.distance * 2.0)) {

                            // triggered removes the alert from the nearest-alert choice, and state
                            // counts consecutive discards; collectAlertsInRange skips the alert
                            // entirely once state reaches the wrong-way limit.
                            alert.triggered = true;
                            alert.state += 1;

                            Log.d("*** ROUTE", "M1: \u274C DISCARD RADAR: " + route + " ("+ alert.state + ")");
                            Log.d("*** ROUTE", "RADAR: " + alert.getTitle() + " / " + alert.location.getLatitude() + "," + alert.location.getLongitude());

                            // Reaching the limit only logs here; the skip itself happens in
                            // collectAlertsInRange.
                            if (alert.state >= Ads.EngineConfig.getWrongwayCounterLimit())
                            { Log.d("*** ROUTE", "\u274C\u274C\u274C DISCARD RADAR DEFINITIVE"); }
                        } else {
                            // A passing check resets the counter, so only consecutive discards
                            // reach the limit.
                            alert.state = 0;
                            alert.triggered = false;
                            Log.d("*** ROUTE", "\u2705 RADAR OK (reset counter) -> " + alert.getTitle());
                        }

                        // Flag bit 2 leaves notified unchanged, opting the alert out of the
                        // road-name test.
                        if ((alert.flags & 2) != 0) {
                            Log.d("*** ROUTE", "\u2699\ufe0f PARAM_ENGINE_DISABLE_DISCARD_ROAD_NAME: " + alert.getTitle());

                        } else
                        if (Ads.EngineConfig.isDiscardByRoadname()) {
                            // notified becomes true when toUse is present and roadMatch is 0;
                            // notified alerts are not chosen as nearest until resetRoadCompare or
                            // leaving the view cone clears it.
                            alert.notified = toUse != -1 && roadMatch == 0;
                        }
                        current += 1;
                    }
                }
                else
                {
                    resetRoadCompare();
                    FcmGifts.logEvent(getApplicationContext(),
                        source + "");
                }

                // Counts responses parsed without an exception.
                routeResponses ++;
            } catch (Exception e) {
                resetRoadCompare();
            }

            // Cleared on the main thread, letting routeCheck start the next request.
            routeChecking = false;
        }
    }


    public int routeResponses;
    /**
     * Reused by each route check and cleared at its start; resetRoadCompare walks the alerts of
     * the last request.
     */
    private ArrayList<RadarAlert> routeAlerts;


    /**
     * For each radial POI, computes the angle between the driving bearing and the bearing to the
     * POI and treats it as visible within half the field of view on either side. With a field of
     * view of 60, angles 0 to 30 and 330 to 359 pass, 40 fails. Visible POIs get distances and may
     * be returned; POIs outside the cone have their discard state reset. Needs location and
     * recentLocations[0] to be set.
     */
    ArrayList<RadarAlert> collectAlertsInRange() {

        RadarDatabase db = RadarDatabase.getInstance();
        ArrayList<RadarAlert> alerts = new ArrayList<RadarAlert>();

        AppSettings cfg = AppSettings.getInstance();
        RadarAlert nearest = null;
        boolean first = true;
        double nearestDistance = 0;

        for (RadarAlert poi : db.radialPois) {
            float bearing = location.getBearing();
            float bearingToPoi = location.bearingTo(poi.location);
            // angleDifference yields a value in (-180, 180] and positiveModulo maps it to 0..359:
            // heading 350 with the POI at 10 gives 20, heading 10 with the POI at 350 gives 340.
            int relativeBearing = positiveModulo((int) angleDifference(bearing, normalizeAngle(bearingToPoi, 360)), 360);
            float angle = Ads.EngineConfig.getFov() / 2.0f;

            boolean poiInRange = false;
            if ((Math.abs(relativeBearing) <= angle) || (relativeBearing >= (360.0f - angle))) {
                poi.enabled = true;
                poiInRange = true;
            } else {
                poi.enabled = false; }

            // Discard radars that are behind the driving direction
            if (Ads.EngineConfig.isDiscardRadarsByDirection() && cfg.radarsMyWay && poiInRange && poi.directional == 1) {
                double heading = poi.heading*Math.PI/180;

                if (Math.cos(heading) * (poi.location.getLongitude() - location.getLongitude()) + Math.sin(heading) * (poi.location.getLatitude() - location.getLatitude()) < 0) {
                    poi.triggered = true;
                }
            }

            if (poiInRange) {
                if (poi.triggered) {
                    // A triggered POI whose discard count has reached the wrong-way limit is
                    // skipped completely, neither ranked nor returned.
                    if (poi.state >= Ads.EngineConfig.getWrongwayCounterLimit()) continue;
                }

                // Distance is taken from the newest accurate reading, which can differ from
                // location when the latest reading was over 50 m accuracy.
                double distanceToPoi = poi.distanceFrom(recentLocations[0]);
                double priority = poi.getPriority();
                // distanceToWarning subtracts the POI's priority radius, so 700 m from a POI with
                // priority 500 gives 200.
                double distanceFromPoi = distanceToPoi - priority;
                poi.distance = distanceToPoi;
                poi.distanceToWarning = distanceFromPoi;
                if ((!poi.notified) && (!poi.triggered)) {
                    // Tracks the nearest of all visible, not triggered, not notified POIs as a
                    // fallback when none is inside the warning range.
                    if (first || distanceFromPoi < nearestDistance) {
                        nearest = poi;
                        nearestDistance = distanceFromPoi;
                    }
                    first = false;
                }
                if (isAlertInRange(poi, distanceToPoi)) {
                    alerts.add(poi);
                }
            }
            else
            {
                // Leaving the view cone clears triggered, state and notified, so a POI seen again
                // later starts fresh.
                poi.triggered = false;
                poi.state = 0;
                poi.notified = false; }
        }

        // Prefers the nearest POI inside the warning range and falls back to the nearest visible
        // one.
        nearestAlert = findNearestAlert(alerts);
        if (nearestAlert == null) {
            nearestAlert = nearest;
        }
        return alerts;
    }

    /**
     * Loops add then subtract mod so any input ends in [0, mod): -10 becomes 710 after adding and
     * 350 after subtracting.
     */
    private static double normalizeAngle(double a, int mod) {
        while (a < mod) a += mod;
        while (a >= mod) a -= mod;
        return a;
    }

    /**
     * Java's % keeps the sign of the dividend, so -20 % 360 is -20 and the adjustment returns 340.
     */
    private static int positiveModulo(int i, int n) {
        int v = i % n;
        return v < 0 ? v + n : v;
    }


    /**
     * Picks the alert with the smallest distanceToWarning among those neither notified nor
     * triggered; ties keep the earlier one, and null comes back when the list is empty or every
     * alert is excluded.
     */
    RadarAlert findNearestAlert(ArrayList<RadarAlert> alerts) {
        RadarAlert nearest = null;
        boolean first = true;
        double nearestDistance = 0;
        for (RadarAlert poi : alerts) {
            if ((!poi.notified) && (!poi.triggered)) {
                if (first) {
                    nearest = poi;
                    nearestDistance = poi.distanceToWarning;
                    first = false;
                } else if (poi.distanceToWarning < nearestDistance) {
                    nearest = poi;
                    nearestDistance = poi.distanceToWarning;
                }
            }
        }
        return nearest;
    }

    /**
     * In range when the distance is at most priority times (1 + factor); priority 500 with a
     * factor of 0.5 gives 750.
     */
    boolean isAlertInRange(RadarAlert poi, double distance) {
        double priority = poi.getPriority();
        return distance <= (priority + (Ads.EngineConfig.getMywayFactorDistanceWarning() * priority));
    }


    /**
     * Marks a location as available and schedules GpsWatchdogTask every 1000 ms after a 1000 ms
     * delay; lastFixTime starts at 0 until the first location arrives.
     */
    public void startLocationTimer() {
        lastFixTime = 0;
        hasFix = true;
        timer = new Timer();
        timer.schedule(new GpsWatchdogTask(this), 1000, 1000);
    }

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusHandler(this);

    /**
     * 0 means no audio session yet; playSounds takes the first player's session and later players
     * join it so the effect applies to them.
     */
    private int audioSessionId = 0;
    /**
     * Volume applied to each player; setSoundVolume sets it.
     */
    private float volume = 1;

    /**
     * Uses a LoudnessEnhancer when the device lists one (API 19+), otherwise an Equalizer (API
     * 18+) with every band at its maximum level, and records the chosen effect name for crash
     * reports. Returns null when neither type is available.
     */
    private AudioEffect createAudioEffect(int sessionId) {
        AudioEffect.Descriptor descriptor = null;
        AudioEffect effect = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            descriptor = findEffect(AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER);
            if (descriptor != null) {
                effect = new LoudnessEnhancer(sessionId);
            }
        }
        if ((effect == null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            descriptor = findEffect(AudioEffect.EFFECT_TYPE_EQUALIZER);
            if (descriptor != null) {
                Equalizer eq = new Equalizer(0, sessionId);
                effect = eq;

                // Boost every band to its max level
                final short maxEQLevel = eq.getBandLevelRange()[1];
                for (short band = (short)(eq.getNumberOfBands()-1); band >= 0; band--) {
                    eq.setBandLevel(band, maxEQLevel);
                }
            }
        }

        CrashReporter.setKeyString("audio_effect", descriptor != null ? descriptor.name : "null");
        return effect;
    }

    /**
     * Returns the first installed effect descriptor of the given type, or null when none matches.
     */
    private AudioEffect.Descriptor findEffect(UUID type) {
        for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
            if (descriptor.type.equals(type)) {
                return descriptor;
            }
        }
        return null;
    }

    PhoneStateListener phoneListener;

    public void vibrate(int milliseconds) {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) v.vibrate(milliseconds);
    }

    /**
     * On KitKat and later the boost comes from the LoudnessEnhancer gain and the player stays at
     * full volume; with an Equalizer instead, no gain is set. On older releases the player volume
     * itself is scaled.
     */
    public void setSoundVolume(float volume) {
        AppSettings cfg = AppSettings.getInstance();
        CrashReporter.setKeyInt("sound_volume", cfg.soundVolume);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (audioEffect instanceof  LoudnessEnhancer) {
                    LoudnessEnhancer enhancer = (LoudnessEnhancer) audioEffect;

                    // Target gain is in 1/100 dB, up to 20 dB
                    int maxGain = 20;
                    // The cast truncates: volume 0.5 gives 10 and 1000 (10 dB), volume 0.37 gives
                    // 7.4, so 7 and 700.
                    int percent = (int)(maxGain * volume);
                    int targetGain = percent * 100;

                    CrashReporter.setKeyInt("LoudnessEnhancer.db", targetGain);
                    try {
                        enhancer.setTargetGain(targetGain);
                    }
                    catch (Exception e) {
                        CrashReporter.recordException(e);
                    }
                }

            // The audio effect does the boost, so the player plays at full volume
            this.volume = 1.0f;
        }
        else {

                // Player volume is kept between 0.2 and 1.0
                this.volume = volume * 0.8f + 0.2f;
            }
    }

    /**
     * Builds a GET URL with dest as lat,lon pairs for each alert in list order and point, accuracy
     * and heading from the recent readings, newest first, stopping at the first empty slot.
     * Accuracy and bearing are truncated to int, with -1 when missing; two readings might give
     * point=lat0,lon0,lat1,lon1&accuracy=8,12&heading=90,-1. The base is RadarData.nameB when set,
     * else the routing endpoint with ws_radardist.php.
     */
    private String buildRouteUrl(ArrayList<RadarAlert> alerts) {

        String traffic =  "&engine=" + Ads.getRoutingEngine();

        String dest = new String();
        int current = 1;

        for (RadarAlert alert : alerts) {
            // current is 1 before the first item and 0 after, so commas go only between items.
            if (current == 0) {
                dest = dest + ",";
            }
            dest = dest + String.valueOf(alert.location.getLatitude()) + "," + String.valueOf(alert.location.getLongitude());
            current = 0;
        }

        String point = new String();
        String accuracy = new String();
        String heading = new String();
        current = 1;

        for (int i=0; i<10; i++) {
            if (recentLocations[i] != null) {
                if (current == 0) {
                    point = point + ",";
                    accuracy = accuracy + ",";
                    heading = heading + ",";
                }
                point = point + String.valueOf(recentLocations[i].getLatitude()) + "," + String.valueOf(recentLocations[i].getLongitude());
                if (recentLocations[i].hasAccuracy()) {
                    accuracy = accuracy + (int) recentLocations[i].getAccuracy();
                } else {
                    accuracy = accuracy + "-1";
                }
                if (recentLocations[i].hasBearing()) {
                    heading = heading + (int) recentLocations[i].getBearing();
                } else {
                    heading = heading + "-1";
                }
                current = 0;
            }
            else {
                break;
            }
        }

        String url = RadarData.nameB;
        if (url == null) {
            url = Ads.EndpointConfig.getWsRoutingEndpoint()+"/ws_radardist.php";
        }

        url = url + "?point=" + point + "&accuracy=" + accuracy + "&heading=" + heading + "&dest=" + dest + traffic ;

        url += "&current_point=" + 0;
        return url;
    }


    /**
     * False while muted by a call with silenceCall set; otherwise true when nothing plays or the
     * playing sound has priority below 3, the level used by voice alerts and the proximity beep.
     */
    public boolean shouldAlert() {
        if (muted && AppSettings.getInstance().silenceCall)
            return false;
        else
            return !soundPlaying || soundPriority < 3;
    }

    /**
     * Only adds the overlay view while OverlayService runs; the position is read from preferences
     * under a key built for the current orientation.
     */
    void setupOverlayView() {
        if (OverlayService.isRunning()) {
            OverlayService.setDragViewId(R.id.overlay_drag_view);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Bundle  args = new Bundle();
            args.putInt("OVERLAY_X", prefs.getInt(buildOrientationKey("RadarOverlay", ""), 0));
            args.putInt("OVERLAY_Y", prefs.getInt(buildOrientationKey("RadarOverlay", ""), 0));
            overlayView = OverlayService.getInstance().addView(R.layout.overlay_radar, args);
            overlayView.setListener(overlayListener);
        }
    }

    private OverlayView.Listener overlayListener = new OverlayPositionListener(this);

    /**
     * The configuration receiver is registered only when the overlay service is started here,
     * pairing with the unregister in stopOverlay.
     */
    void startOverlay() {
        if (!OverlayService.isRunning()) {
            registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
            startService(new Intent(this, OverlayService.class));
        }
    }

    /**
     * Dismisses both overlay dialogs before stopping the service; unregisterReceiver throws when
     * the receiver was never registered, which the catch absorbs.
     */
    void stopOverlay() {
        if (alertDialog != null) {
            alertDialog.dismissIfShowing();
            alertDialog = null;
        }

        if (radarDialog != null) {
            radarDialog.dismiss();
            radarDialog = null;
        }

        try {
            stopService(new Intent(this, OverlayService.class));
            unregisterReceiver(configReceiver);
        }
        catch (Exception e) {
            // ignored
        }
    }

    // Preference key prefixed with the current orientation
    private String buildOrientationKey(String key, String tag) {
        String orientation = this.orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape";
        return orientation + "." + key + "." + tag;
    }

    /**
     * Static bridges that let other classes in the package reach the private loadCountry and
     * buildOrientationKey.
     */
    static void requestCountryLoad(GPSTracker tracker, String code) {
        tracker.loadCountry(code);
    }

    static String overlayPreferenceKey(GPSTracker tracker, String key, String tag) {
        return tracker.buildOrientationKey(key, tag);
    }

    BroadcastReceiver configReceiver = new OrientationReceiver(this);

    BroadcastReceiver overlayStatusReceiver = new OverlayThemeReceiver(this);

    /**
     * Clears notified on every alert of the last route request, undoing road-name discards after a
     * failed or rejected response.
     */
    private void resetRoadCompare() {
        Log.d("RESET", "->-> RESET ROAD COMPARE <-<-");
        for (RadarAlert poi : routeAlerts) {
            poi.notified = false;
        }
    }


    /**
     * Does nothing before the first location has been processed, since locationStarted is set only
     * after location is assigned; the dialog is created once and reused.
     */
    public void updateRadarDialog() {
        if (!locationStarted)
            return;

        if (radarDialog == null) {
            NotifyAlertDialog dialog = new NotifyAlertDialog(this);
            AppUtils.prepareOverlayDialog(dialog);
            radarDialog = dialog;
        }
        radarDialog.showAt(location.getLatitude(), location.getLongitude());
    }

    /**
     * Replays the provider's last known location through onLocationChanged, only when location
     * permission is granted and a provider exists.
     */
    private void feedLastLocation() {
        if (RadarApp.hasLocationPermission() && locationProvider != null) {
            Location loc = locationProvider.getLastLocation();
            if (loc != null) onLocationChanged(locationProvider, loc);
        }
    }

    // Startup
    private void startTracking() {
        muted = false;
        instance = this;
        location = null;
        locationStarted = false;

        serviceRunning = true;
        resetAlertState();

        GPSTracker.paused = false;
        routeChecking = false;


        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        boolean isPlayServicesAvailable = (availability == ConnectionResult.SUCCESS);
        String serviceLabel = isPlayServicesAvailable ? "it_gserv_available" : "it_gserv_not_available";
        FcmGifts.logEvent(this, serviceLabel);

        locationProvider = !isPlayServicesAvailable ? new AndroidLocationProvider(this) : new GmsLocationProvider(this);
        locationProvider.setListener(this);
        locationProvider.setPriority(Ads.LocationConfig.isForceHighAccuracy() ? LocationProvider.PRIORITY_HIGH_ACCURACY : LocationProvider.PRIORITY_BALANCED_POWER_ACCURACY);
        locationProvider.setInterval(Ads.LocationConfig.getTimeBwUpdates());
        locationProvider.setFastestInterval(Ads.LocationConfig.getMinTimeBwUpdates());
        locationProvider.setMinDisplacement(1);
        startGPS();

        registerPhoneListener();

        startLocationTimer();

        LocalBroadcastManager.getInstance(this).registerReceiver(overlayStatusReceiver, new IntentFilter("OverlayServiceStatusChangeMessage"));

        country = AppSettings.getMapCountry();

        setTheme(R.style.AppTheme);

        // Without this stamp, the first scheduleRouteTimer would measure the timeout from 0 and
        // shut down at once.
        lastUpdateTime = System.currentTimeMillis();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ServiceStartedMessage"));

        markNotReady();
    }

    // Shutdown
    private void unregisterPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            try { tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE); }
            catch (SecurityException ex) { /* ignored */ }
        }
        phoneListener = null;
    }

    /**
     * Without phone-state permission tm.listen throws SecurityException, which is swallowed, and
     * the tracker runs without call-state callbacks.
     */
    private void registerPhoneListener() {
        phoneListener = new PhoneStateHandler(this);

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                Log.d("PHONE CALL", "+++ ACCESO AL LISTENER DEL TELEFONO");
            }
            catch (SecurityException ex) { /* ignored */ }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isDialogShowing() {
        Dialog dialog = AppUtils.alertDialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows the foreground notification first, which the startForegroundService path requires,
     * then counts app runs, starts an asynchronous TTS engine lookup, starts tracking and
     * optionally takes the wake lock. The launcher is told last, so a stop requested during
     * creation runs only after setup completes.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("+++ CREATE GPSTRACKER","onCreate()");
        CrashReporter.CrashLog.logTagged(TAG, "onCreate");

        updateForegroundState();

        // Count how many times app has been run
        SharedPreferences appPrefs = FcmGifts.getPrefs(this);
        // The stored count starts at 0, so the first run records 1.
        int runCount = appPrefs.getInt("app_run_count", 0) + 1;
        appPrefs.edit().putInt("app_run_count", runCount).apply();

        Bundle bundle = new Bundle();
        bundle.putLong("value", 1);
        bundle.putInt("run_count", runCount);
        FcmGifts.logAnalyticsEvent(this, "app_run_count", bundle);
        CrashReporter.setKeyInt("app_run_count", runCount);

        TtsUtil.findEngine(RadarApp.getAppContext(), getTtsLocale(), new EngineFoundCallback(this));

        startTracking();

        FcmGifts.logEvent(this, "service_init_ok");

        if (Ads.WakelockConfig.isUseWakelock()) {
            acquireWakeLock();
        }

        GPSTrackerLauncher.onServiceCreated(this);
    }

    void resetAndRestartMain() {
        resetLocationStarted();
        MainActivity.refreshTabs();
    }

    /**
     * Can run several times per service lifetime; each call refreshes the foreground notification
     * and overlay. START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        CrashReporter.CrashLog.logTagged(TAG, "onStartCommand()");

        serviceRunning = true;
        updateForegroundState();
        updateOverlayVisibility();
        return START_STICKY;
    }

    /**
     * Undoes the setup of startTracking and onCreate, resets the static flags other components
     * read, stops all audio and releases the wake lock and audio effect; super.onDestroy is called
     * last.
     */
    @Override
    public void onDestroy() {
        CrashReporter.CrashLog.logTagged(TAG, "onDestroy()");

        GPSTrackerLauncher.resetLauncher();

        stopForegroundNotification();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(overlayStatusReceiver);

        stopOverlay();
        unregisterPhoneListener();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        resetSoundState();

        AudioRouter.getInstance(this).stopAll();
        killGPS();

        // Reset statics
        serviceRunning = false;
        instance = null;

        tripEndNotified = false;
        tripStarted = false;
        tripCheckDisabled = false;

        if (Ads.WakelockConfig.isUseWakelock()) {
            releaseWakeLock();
        }

        TtsFileBuilder.release();
        if (audioEffect != null) {
            audioEffect.release();
            audioEffect = null;
        }

        super.onDestroy();
    }

    // LocationProviderListener

    @Override
    public void onLocationChanged(LocationProvider locationProvider, Location loc) {

        if (loc != null) {
            CrashReporter.setKeyString("location.position", loc.getLatitude() + "," + loc.getLongitude());
            CrashReporter.setKeyString("location.accuracy", loc.hasAccuracy()? String.valueOf(loc.getAccuracy()) : "");
            CrashReporter.setKeyString("location.bearing", loc.hasBearing()? String.valueOf(loc.getBearing()) : "");
            CrashReporter.setKeyString("location.speed", loc.hasSpeed()? String.valueOf(loc.getSpeed()) : "");
            CrashReporter.setKeyString("location.provider", loc.getProvider());

            // Counts consecutive readings without speed and logs at every 20th one (20, 40, ...);
            // any reading with speed resets the count.
            if (!loc.hasSpeed()) {
                noSpeedCount += 1;
                if (noSpeedCount % 20 == 0) {
                    CrashReporter.CrashLog.logTagged(TAG,"Locations without speed: " + noSpeedCount);
                }
            }
            else {
                noSpeedCount = 0;
            }
        }

        // While paused only the last location is kept
        if (paused) {
            location = loc;
            lastFixTime = System.currentTimeMillis();
            return;
        }

        if (loc != null) {
            addRecentLocation(loc);
        }

        // getSpeed is in m/s; times 3.6 and truncated, 25 m/s gives 90 km/h.
        int KPH = (int)(loc.getSpeed() * 3600 / 1000);

        // A second event arriving while one is processed is dropped, not queued; the flag is
        // released at the end of this method.
        if (!tryStartLocationEvent()) return;

        if (!firstLocationSent) {
            firstLocationSent = true;
            FcmGifts.logEvent(this, "gps_receive_first_location");
            CrashReporter.setKeyDate("first_location_time", System.currentTimeMillis());
        }

        setGpsStatus(GPS_STATUS_AVAILABLE);

        AppSettings cfg = AppSettings.getInstance();
        RadarDatabase db = RadarDatabase.getInstance();
        long currentTime = System.currentTimeMillis();

        // Request updated user alerts from the server
        if (cfg.isTypeEnabled(11) && currentTime - lastAlertsRequestTime >= Ads.getIntervalRefreshAlerts())
        {
            Log.d("REFRESH", "Request Alerts");
            markUserAlertsStale();
        }

        // Check for country change
        if (cfg.countryChangeAuto && currentTime - lastRefreshTime >= 120000) requestRefresh();

        // location still holds the previous reading here, so the very first update cannot start a
        // country lookup.
        if (refreshPending && location != null) {
            refreshPending = false;
            lastRefreshTime = System.currentTimeMillis();
            AppUtils.requestCountry(this, location.getLatitude(), location.getLongitude(), new CountryFoundListener(this));
        }

        // Trip start above 90 km/h, trip end at 1 km/h or less
        if (AppUtils.isTripDetectionEnabled() && !tripCheckDisabled && loc.hasSpeed()) {
            if (!tripStarted) {
                if (KPH > 90) {
                    tripStarted = true;
                    tripStartTime = currentTime;
                }
            }
            else
            if (KPH <= 1) {
                if (!tripEndNotified) {
                    FcmGifts.logEvent(this, "finish_trip");
                    tripEndNotified = !Ads.isEndTripAlertDisabled() && Ads.AdConfig.isShowFinishtripGoproAlert();
                    if (tripEndNotified) {
                        new Handler().postDelayed(new PendingMapRefreshTask(this), 13 * 1000);
                    }
                }
            }
            else {
                tripEndNotified = false;
            }
        }

        location = loc;
        lastFixTime = System.currentTimeMillis();
        hasFix = true;
        lastUpdateTime = currentTime;

        // Reload the POIs around the anchor after moving 5 km
        if (locationStarted) {
            float distanceTo = anchorLocation.distanceTo(location);
            if (distanceTo >= 5000) {
                Log.d(TAG, "+++ OK - dist: " + distanceTo);
                anchorLocation = location;
                markReloadNeeded();
            }
        }
        else {
            anchorLocation = loc;
            markReloadNeeded();
            allowAlertCheck();
            markUserAlertsStale();
            locationStarted = true;
        }

        // Reloads POIs around the anchor with 10000 as the radius argument, and needsReset tells
        // the fragment to redraw.
        if (reloadPending) {
            db.filterPois(anchorLocation, 10000);
            needsReset = true;
            reloadPending = false;
        }

        // collectAlertsInRange reads recentLocations[0], so it is skipped until an accurate
        // reading exists; nearestAlert then keeps its previous value.
        if (countRecentLocations() > 0) {
            ArrayList<RadarAlert> alerts = collectAlertsInRange();
            if (Ads.isUseRoutingDiscardRadars() && cfg.radarsMyWay) {
                routeCheck(alerts);
            }
        }

        // MPH holds db.convertSpeed of the m/s speed and is compared with alert limits and the
        // speed-alert value.
        float MPH = db.convertSpeed(loc.getSpeed());

        double range = 0;
        alertDistance = 0;

        boolean nearAlert = false;

        // An alert counts as near only inside its priority radius and with a reported accuracy of
        // 100 m or better.
        if (nearestAlert != null) {
            alertDistance = nearestAlert.distanceFrom(loc);
            range = nearestAlert.getPriority();
            nearAlert = alertDistance <= range && location.getAccuracy() <= 100;
        }

        boolean approaching = updateApproach(nearestAlert, alertDistance);
        // An alert shows when updateApproach has confirmed the approach, the alert is near and
        // either speed exceeds 4 km/h or the main dialog is already open.
        boolean showReroute = KPH > 4 || isDialogShowing();
        boolean showAlert = approaching && nearAlert && showReroute;

        if (showAlert) {
            // Reliability is requested once per approach: level 0 alerts are bumped to 1 so they
            // are not fetched again, while kind 1 alerts fetch every time canPlayAlert has been
            // re-armed.
            if (nearestAlert != null && canPlayAlert) {
                if (nearestAlert.level == 0 || nearestAlert.kind == 1) {
                    canPlayAlert = false;
                    if (nearestAlert.level == 0)
                        nearestAlert.level = 1;

                    alertTarget = nearestAlert;
                    ServerApi.fetchRadarReliability(alertTarget.location.getLatitude(), nearestAlert.location.getLongitude(), new ReliabilityListener(this));
                }
            }

            checkProximity(nearestAlert, alertDistance, range);
            checkSpeedLimit(nearestAlert, MPH);

            // With the activity visible, the fragment shows the alert when in the foreground and
            // any overlay dialog is closed; otherwise the overlay dialog is used if the overlay
            // service runs and the setting is on, unless the radar dialog is showing.
            if (AppUtils.isActivityVisible()) {
                if (isAppInForeground()) {
                    if (AppUtils.alertDialog == null) {
                        AppUtils.alertDialog = new AlertOverlayDialog(RadarMainFragment.instance.getActivity());
                    }

                    RadarMainFragment.instance.showRadarDialog(nearestAlert, (int) MPH, (int) alertDistance);
                }

                if (alertDialog != null)
                {  alertDialog.dismissIfShowing();
                    alertDialog = null; }
            }
            else
            if (OverlayService.isRunning() && AppSettings.getInstance().showOverlay) {
                if (radarDialog == null || !radarDialog.isShowing()) {
                    if (alertDialog == null) {
                        AlertOverlayDialog dialog = new AlertOverlayDialog(this);
                        AppUtils.prepareOverlayDialog(dialog);
                        alertDialog = dialog;
                    }
                    alertDialog.show(nearestAlert, (int)MPH, (int)alertDistance);
                }
            }
        }
        else {
            // No alert to show: sound state resets, both alert dialogs close and the next approach
            // may request reliability again.
            resetSoundState();
            AlertOverlayDialog mainDialog = AppUtils.alertDialog;
            if (mainDialog != null)
                mainDialog.dismissIfShowing();
            if (alertDialog != null)
                alertDialog.dismissIfShowing();

            canPlayAlert = true;
        }

        // Update location
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LOCATION, loc);
        // In the foreground the fragment is also updated directly and only then is needsReset
        // cleared, so a pending redraw waits until the fragment receives it.
        if (isAppInForeground()) {
            if (RadarMainFragment.instance != null) {
                RadarMainFragment.instance.onLocationUpdate(location, needsReset, nearestAlert);
                needsReset = false;
            }
            intent.setAction(ACTION_LOCATION_UPDATE);
        }
        else {
            intent.setAction(ACTION_BACKGROUND_LOCATION_UPDATE);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Speeding alert
        if (!showAlert && cfg.fixedSpeedAlert && cfg.speedAlertIndex != 0) {
            if (MPH > cfg.getSpeedAlertValue() && roadLimitThrottle.canFire(false)) {
                SoundSource player = new RawSound(this, R.raw.road_speed_limit_warning);
                if (playSound(player, 2, 2)) {
                    roadLimitThrottle.markFired();
                }
            }
        }

        // Sent last so the request uses the location just stored.
        if (needsUserAlerts) {
            needsUserAlerts = false;
            requestAlertsFromServer();
        }

        releaseLocationLock();
    }

    /**
     * Timestamps are in ms, so readings over 30,000 ms apart clear the history; this runs before
     * the accuracy test, so even a rejected reading after a gap clears it. Readings worse than 50
     * m are dropped; the rest shift older entries down, losing the tenth, and a copy is stored at
     * index 0.
     */
    private void addRecentLocation(Location location) {
        // Reset locations if the last one is more than 30 seconds old
        if (recentLocations[0] != null) {
            long lastLocTime = recentLocations[0].getTime();
            long locTime = location.getTime();
            if (locTime - lastLocTime > 30000) {
                clearRecentLocations();
            }
        }

        // Ignore accuracy > 50 mts
        float accuracy =  location.getAccuracy();
        if (accuracy > 50) {
            return;
        }

        for (int i=9; i>0; i--) {
            recentLocations[i] = recentLocations[i-1];
        }
        recentLocations[0] = new Location(location);
    }

    private void clearRecentLocations() {
        for (int i=0; i<10; i++) recentLocations[i] = null;
    }

    /**
     * Ignores null, the current country and codes not found by getCountryIndex. Otherwise resets
     * alerts and stores the new country; when the free-updates flag is on or its database file is
     * missing, it ensures the database directory exists and starts an update check with the old
     * code and returns, else it reloads the database and restarts the main screen.
     */
    private void loadCountry(String code) {
        String current = AppSettings.getMapCountry();
        if (code == null || code.equals(current)) return;
        if (AppUtils.getCountryIndex(code) == -1) return;

        Log.d("GPSTracker", "Loading country " + code);

        resetAlertState();

        AppSettings.setMapCountry(code);

        RadarDatabase.setCountry(code);

        if (FeatureFlags.isFeatureEnabled(this, "gift_free_updates") || !RadarDatabase.isCurrentDbFileAvailable()) {
            File poiPath = new File(AppUtils.dbDirectory);
            if (!poiPath.exists()) {
                poiPath.mkdirs();
            }
            String oldCode = current;
            AppUtils.checkForDatabaseUpdate(new TrackerCallback(this, oldCode), 12);
            return;
        }

        RadarDatabase.reload();
        resetAndRestartMain();
    }

    /**
     * gpsAvailable reflects the "gps" provider specifically, while the broadcast status follows
     * the available flag given by the provider.
     */
    @Override
    public void onAvailabilityChanged(LocationProvider locationProvider, boolean available) {
        GPSTracker.gpsAvailable = locationProvider.isProviderEnabled("gps");
        CrashReporter.CrashLog.logTagged("GPS", "availability=" + available);
        int status = available ? GPS_STATUS_AVAILABLE : GPS_STATUS_SIGNAL_LOST;
        setGpsStatus(status);
    }

    /**
     * Runs when no request is in flight and the configured interval since the last check has
     * passed. Alerts closer than the minimum check distance are left out; with none left it
     * returns without stamping lastRouteCheck, so the next location retries. The request goes out
     * only when the newest reading has a bearing and accuracy within the limit.
     */
    public synchronized void routeCheck(ArrayList<RadarAlert> alerts) {

        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastRouteCheck;

        if (routeChecking == false && (delta >= Ads.EngineConfig.MywayConfig.getMywayTimeBetweenCheckMillis())) {
            if (routeAlerts == null) {
                routeAlerts = new ArrayList<RadarAlert>();
            } else {
                routeAlerts.clear();
            }

                for (RadarAlert poi : alerts) {
                    if (poi.distance > Ads.EngineConfig.getMywayMinDistanceCheck()) {
                        routeAlerts.add(poi);
                        Log.d("*** ROUTE", "\u26A0\uFE0F start checkWayRadar" + poi.getTitle() + poi.location.getLatitude() + "," + poi.location.getLongitude());
                        Log.d("*** ROUTE", "linear distance: " + poi.distance);
                    }
                }

            if (routeAlerts.size() == 0) {
                return;
            }

            // The caller runs this only when countRecentLocations is above zero, so index 0 is
            // filled.
            int accuracy =  (int)recentLocations[0].getAccuracy();

            if (accuracy <= Ads.EngineConfig.getMinAccuracyToDiscardService() && recentLocations[0].hasBearing()) {
                Log.d("*** ROUTE", "\u2622\uFE0F GPS Accuracy: " + (int)location.getAccuracy());
                Log.d("*** ROUTE", "\u2622\uFE0F Bearing Angle: " + (int)location.getBearing());

                routeChecking = true;
                lastRouteCheck = currentTime;

                String url = buildRouteUrl(routeAlerts);

                FcmGifts.logEvent(this, "start_rt_" + Ads.getRoutingEngine());
                Log.d("*** ROUTE", "URL: "+url);

                routeTask = new RouteCheckTask();
                routeTask.execute(url);
            }
            else
            {
                Log.d("*** ROUTE", "\u2B55\uFE0F Discard Service by accuracy/bearing: " + (int) recentLocations[0].getAccuracy());
            }
        }
    }

    /**
     * Reads the whole response body, joining lines without separators. Connection and read errors
     * are logged and an empty string is returned, since data is assigned only after the loop ends;
     * an IOException from closing the stream still propagates to the caller.
     */
    private String downloadText(String urlStr) throws IOException {
        String data = "";

        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch(Exception e){
            Log.d(TAG, "Exception while downloading url: " + e.toString());
        }finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        Log.d("return API", "data " + data);

        return data;
    }

    /**
     * The content intent opens the package's launch activity or MainActivity when none is found;
     * the delete intent and the stop button both target NotificationActionReceiver with different
     * actions. Calling startForeground with the same id replaces the previous notification.
     */
    private void showForegroundNotification() {

        String name = getString(R.string.notification_title);
        String text = getString(R.string.notification_text);
        PackageManager manager = getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage("com.bridemex.radarwarner");
        PendingIntent contentIntent;
        if (launchIntent != null) {
            launchIntent.setPackage(null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
        } else {
            launchIntent = new Intent(this, MainActivity.class);
            contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
        }
        NotificationCompat.Builder builder = NotificationHelper.buildNotification(this);
        builder.setOngoing(true);
        builder.setContentTitle(name);
        builder.setContentText(text);
        builder.setContentIntent(contentIntent);

        Intent deleteIntent = new Intent("ACTION_NOTIFICATION_DELETED", null, this, NotificationActionReceiver.class);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_full);

        contentView.setTextViewText(R.id.text, text);
        builder.setCustomContentView(contentView);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        Intent stopIntent = new Intent(this, NotificationActionReceiver.class)
            .setAction("ACTION_GPSTRACKER_STOP");

        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setOnClickPendingIntent(R.id.button_stop, stopPendingIntent);

        startForeground(NOTIFICATION_ID, builder.build());
        CrashReporter.CrashLog.logTagged(TAG, "startForeground");
    }

    public void stopForegroundNotification() {
        // true also removes the notification.
        stopForeground(true);
    }

    // Lets only one location event be processed at a time
    private boolean tryStartLocationEvent() {
        synchronized (locationLock) {
            if (processingLocation) {
                Log.w(TAG, "Skip location event..."); return false;
            }
            processingLocation = true; return true;
        }
    }

    /**
     * With waitLastEvent, blocks the calling thread in a loop until the event being processed
     * releases processingLocation.
     */
    public void pauseGps(boolean waitLastEvent) {
        GPSTracker.paused = true;
        CrashReporter.setKeyBoolean("gps_paused", true);

        if (waitLastEvent && processingLocation) {
            while (processingLocation) ;
        }
    }

    public void resumeGps() {
        Log.d("+++ GPS", "RESUME GPS");
        GPSTracker.paused = false;
        CrashReporter.setKeyBoolean("gps_paused", false);
    }

    /**
     * Starts provider updates only with location permission and then replays the last known
     * location. In every case it unpauses tracking and arms a country lookup when automatic
     * country change is on. Needs locationProvider to be assigned.
     */
    public static boolean startGPS() {
        Log.d(TAG, "startGPS()");
        gpsAvailable = locationProvider.isProviderEnabled("");
        if (RadarApp.hasLocationPermission()) {
            locationProvider.startUpdates();
            CrashReporter.CrashLog.logTagged(TAG, "locationManager.startUpdates()");
            if (GPSTracker.instance != null) {
                GPSTracker.instance.feedLastLocation();
            }
        }

        paused = false;
        if (instance != null) {
            instance.refreshPending = AppSettings.getInstance().countryChangeAuto;
        }
        return gpsAvailable;
    }

    /**
     * Also cancels any pending auto power-off timer.
     */
    public void killGPS() {
        Log.d(TAG, "killGPS()");
        if (locationProvider != null) {
            locationProvider.stopUpdates();
        }
        cancelRouteTimer();
    }

    final void setGpsStatus(int status) {
        if (status == gpsStatus) return;
        gpsStatus = status;

        Intent intent = new Intent(ACTION_STATUS_UPDATE);
        intent.putExtra(EXTRA_STATUS, gpsStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public boolean isMoving() { return moving; }

    public void resetLocationStarted() { locationStarted = false; }

    public boolean isLocationStarted() { return locationStarted; }

    /**
     * 5.55556 m/s is 20 km/h and 600,000 ms is 10 minutes: a car last above 20 km/h 9 minutes ago
     * still counts as moving, at 11 minutes it does not. lastSpeedTime starts at 0, so before any
     * fast reading the state is not moving.
     */
    void updateMovingState() {

        // Not moving when no speed above 20 km/h was seen for 10 minutes
        if (location != null && location.getSpeed() >= 5.55556f)
            lastSpeedTime = lastFixTime;

        long stoppedTime = System.currentTimeMillis() - lastSpeedTime;
        boolean isMoving = stoppedTime < 600000;
        if (isMoving != moving) {
            moving = isMoving;

            Log.d(TAG, moving + "");
        }
    }

    /**
     * True only while both UI singletons exist, the fragment is resumed and the activity is not
     * finishing.
     */
    public boolean isAppInForeground() {
        return RadarMainFragment.instance != null && MainActivity.instance2 != null && RadarMainFragment.instance.resumed && !MainActivity.instance2.isFinishing();
    }

    private long lastSpeedTime;

    /**
     * remove true maps to flags 0, which makes playSounds loop the sound; false maps to flags 1.
     */
    public boolean playSound(SoundSource source, int priority, boolean remove) {
        SoundSource[] list = new SoundSource[1]; list[0] = source;
        return playSounds(list, 0, priority, !remove ? 1 : 0);
    }

    public boolean playSound(SoundSource source, int priority, int flags) {
        return playSounds(new SoundSource[] { source }, 0, priority, flags);
    }

    /**
     * Without the background-alerts feature the overlay is left as it is; with it, the overlay
     * runs only when overlay permission is granted, the activity is hidden and the setting is on.
     */
    void updateOverlayVisibility() {
        if (!FeatureFlags.isFeatureEnabled(this, "gift_background_alerts")) {
            return;
        }
        if (AppUtils.canDrawOverlays() && !AppUtils.isActivityVisible() && AppSettings.getInstance().showOverlay) {
            startOverlay();
        }
        else {
            stopOverlay();
        }
    }

    public boolean isSoundFlagSet(int flag) { return (flag & alertFlags) != 0; }
    long lastUpdateTime;

    /**
     * Refused while muted by a call with silenceCall set, and refused at equal or lower priority
     * than the playing sound. Otherwise it stops current players, records the new state, applies
     * the speaker and hands-free routing and plays sources[index]. The first player creates the
     * shared session and effect, later ones join it. Returns true once preparation is started,
     * even if setSource failed.
     */
    public boolean playSounds(SoundSource sources[], final int index, final int priority, final int flags) {
        if (muted && AppSettings.getInstance().silenceCall) return false;

        if (!soundPlaying||priority > soundPriority) {
            Log.d("+++ PLAYER", "SOUND ******************** " + sources[index]);
            AudioRouter audioRouter = AudioRouter.getInstance(this);
            audioRouter.stopPlayers(false);
            resetSoundState();
            soundPlaying = true;
            soundPriority = priority;
            soundFlags = flags;

            AppSettings cfg = AppSettings.getInstance();
            audioRouter.setBluetoothPreferred(cfg.usePhoneSpeaker);
            audioRouter.setInCall(cfg.handsFree && AudioRouter.isBluetoothScoAvailable() && !cfg.usePhoneSpeaker);

            final SoundPlayer player = new SoundPlayer();
            if (audioSessionId == 0) {
                audioSessionId = player.getAudioSessionId();

                // Config audio effects
                audioEffect = createAudioEffect(audioSessionId);
                setSoundVolume(AppSettings.getInstance().getAlertVolume());

                if (audioEffect != null) {
                    audioEffect.setEnabled(true);
                }
            }
            else {
                player.setAudioSessionId(audioSessionId);
            }

            player.setVolume(volume, volume);

            try {
                Log.d(TAG, "playing "+  player + " -> " + sources[index]);
                player.setSource(sources[index]);
            }
            catch (Exception ex) {
                Log.d("+++ PLAYER", "except. setDataSource");
            }
            // Only flags 0 loops; the values 1, 2 and 5 used in the document play once.
            boolean looping = flags == 0;
            player.setLooping(looping);

            // The completion listener gets the index, the whole array, priority and flags.
            player.setOnCompletionListener(new PlaybackCompletionListener(this, index, sources, priority, flags));

            player.setOnPreparedListener(new PlaybackPreparedListener(this, audioRouter, player));

            try {
                player.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    // Counts the ticks spent near the same alert; approaching ends after moving 25 m away from it
    public boolean updateApproach(RadarAlert alert, double distance) {
        if (currentAlert != alert) {
            approachTicks = 0;
            currentAlert = alert;
            lastRouteCheck = 0;
            approaching = false;
        }
        else {
            if (approachTicks == Ads.EngineConfig.getTicksDetect()) {
                if (lastSoundedAlert != currentAlert) {
                    alertFlags = 0;
                }
                if (currentAlert != null) {
                    approaching = true;
                    lastSoundedAlert = currentAlert;
                }
            }
            else {
                approachTicks++;
            }
            if (approaching && previousDistance - distance < 0.0) {
                approachDistance += Math.abs(previousDistance - distance);
                if (approachDistance >= 25.0) {
                    approaching = false;
                }
            }
            else {
                approachDistance = 0.0;
            }
            previousDistance = distance;
        }
        return approaching;
    }

    /**
     * A limit of 0 means none; the speed is compared in the same converted unit as MPH and the
     * warning plays at priority 2, flags 2.
     */
    public void checkSpeedLimit(RadarAlert alert, float speed) {
        if (AppSettings.getInstance().speedAlert) {
            int limit = alert.limit;
            if (limit != 0 && speed > limit && speedLimitThrottle.canFire(false)
                    && playSound(new RawSound(this, R.raw.radar_speed_limit_warning), 2, 2)) {
                speedLimitThrottle.markFired();
            }
        }
    }

    /**
     * The beep threshold is the permanent-warning factor times range when setting index is 0, else
     * the distance level for the index. With range 500 and factor 0.3 the threshold is 150: at 400
     * m the main alert plays and sets bit 1, at 120 m the beep plays at priority 3 and sets bit 2.
     * Vibration follows the setting separately from the sound flags.
     */
    public void checkProximity(RadarAlert alert, double distance, double range) {
        AppSettings cfg = AppSettings.getInstance();
        int index = cfg.permanentAlertDistance;
        double proximity;
        if (index == 0) {
            proximity = Ads.EngineConfig.getFactorAvisoPermanente() * range;
        }
        else {
            proximity = AppSettings.distanceLevels[index];
        }
        if (distance <= proximity && !isSoundFlagSet(2)) {
            if (cfg.soundAlerts && playSound(new RawSound(this, R.raw.beep_prox), 3, 5)) {
                alertFlags |= 2;
            }
            if (cfg.vibrateAlert) {
                vibrate(1500);
            }
        }
        else if (distance <= range && !isSoundFlagSet(1)) {
            if (playAlertSound(alert)) {
                alertFlags |= 1;
            }
            if (cfg.vibrateAlert) {
                vibrate(1000);
            }
        }
    }

    /**
     * Does nothing when shouldAlert is false; prebuilt sources play as a sequence from index 0 at
     * priority 3, otherwise the request text is spoken with TTS.
     */
    void playSoundRequest(SoundSequenceBuilder request) {
        if (!shouldAlert()) {
            return;
        }
        if (request.isAvailable()) {
            playSounds(request.getSources(), 0, 3, 1);
        }
        else {
            playSound(new TtsSound(this, request.getText(), getTtsLocale(), ttsEngine), 3, 1);
        }
    }

    // Speaks a message with the tracker's voice (GPS lost, sound test)
    public void speakText(String text) {
        playSound(new TtsSound(this, text, getTtsLocale(), ttsEngine), 3, 1);
    }

    /**
     * Returns true whenever voice alerts are enabled, so bit 1 is set even when playSoundRequest
     * played nothing.
     */
    boolean playAlertSound(RadarAlert alert) {
        if (AppSettings.getInstance().voiceAlerts) {
            playSoundRequest(alert.buildSpokenWarning());
            return true;
        }
        return false;
    }

    /**
     * Result lies in (-180, 180]: from 350 to 10 gives -340 plus 360 = 20, from 10 to 350 gives
     * 340 minus 360 = -20.
     */
    private static double angleDifference(double from, double to) {
        double diff = to - from;
        if (diff > 180.0) {
            diff -= 360.0;
        }
        return diff <= -180.0 ? diff + 360.0 : diff;
    }

    @Override
    public void onProviderStarted(LocationProvider provider, boolean gpsEnabled, Exception ex) {
        // Only logs and records the outcome; an exception from the provider is reported, not
        // rethrown.
        CrashReporter.CrashLog.logTagged(TAG, "GPS initialization: " + (gpsEnabled ? "" : "error"));
        if (ex != null) {
            CrashReporter.recordException(ex);
        }
        FcmGifts.logEvent(this, gpsEnabled ? "gps_started_ok" : "gps_started_error");
    }

}
