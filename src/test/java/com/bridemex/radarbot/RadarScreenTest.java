/*
 * Drives the Radars tab (RadarMainFragment inside MainActivity) with GPS fixes passed through the
 * GPSTracker service. It checks the speed and nearest-radar panel, map markers, camera and
 * callouts, toolbar toggles saved to AppSettings, night mode from the light sensor, the scope
 * drawn when the map is off, broadcast refreshes, clustering, the alert pop-up and the toolbar
 * buttons. start() marks the first-run steps as done and clears the static AppSettings and
 * RadarDatabase instances the tests share. It then adds a light sensor, starts GPS and the local
 * server, builds the activity and the tracker, and sends a first fix. stop() destroys the tracker
 * and stops the server. The helpers read views of the fragment, marker tags from screen.map, and
 * the resource ids that drawables were created from.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.map.AlertMarker;
import com.bridemex.radarbot.map.CameraMarker;
import com.bridemex.radarbot.map.PassiveAlertMarker;
import com.bridemex.radarwarner.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import eula.EulaPrefs;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.ReplacementServer;

/** The Radars tab as MainActivity holds it, fed by the tracker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the scope test reads what the view drew on its canvas
public class RadarScreenTest {
    /**
     * Fixes move only in latitude, where 0.0001° is about 11 m; radar 1 sits 0.0082° north, about
     * 912 m, and from 40.4190 it is 0.006°, about 666 m.
     */
    private static final double START_LAT = 40.4168, LON = -3.7038; // 912 m south of radar 1, heading north

    /**
     * Static because JUnit makes a new instance for each test; it keeps the lifecycle provider
     * from being set up twice.
     */
    private static boolean lifecycleStarted;
    private ReplacementServer server;
    private MainActivity activity;
    private RadarMainFragment screen;
    /**
     * Registered before the activity is built, so the fragment can listen to it; the night-mode
     * test sends readings through it.
     */
    private Sensor lightSensor;
    /**
     * Kept so that stop() can destroy the service after each test.
     */
    private ServiceController<GPSTracker> tracker;

    /** The app as after a first start (licence, consent, tutorial and rating seen, ES database folder), the tracker running. */
    @Before
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // EULA accepted, consent given, tutorial and rating marked as seen; commit() writes them
        // at once, before the activity is built.
        EulaPrefs.getInstance(app).accept();
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        app.getSharedPreferences("TUTORIAL", 0).edit().putBoolean("isShowTutorial", true).commit();
        app.getSharedPreferences("app_rating", 0).edit().putBoolean("rating_asked", true).commit();
        AppSettings.setMapCountry("ES");
        RadarDatabase.setCountry("ES");
        // The Spanish database folder is created so the load has somewhere to copy the shipped
        // file.
        new File(AppUtils.dbDirectory).mkdirs();
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null); // this class' tests share the app's statics
        ReflectionHelpers.setStaticField(RadarDatabase.class, "instance", null);
        // The pop-up tests read AppUtils.alertDialog, so a dialog left by another test must not
        // remain there.
        AppUtils.alertDialog = null;
        if (!lifecycleStarted) { // the system does this before the app starts; its state then stays for the JVM
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            lifecycleStarted = true;
        }
        lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(lightSensor);
        Drive.gps();
        // The local server is stopped again in stop().
        server = Drive.server();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the server's replies come in order

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tracker = Robolectric.buildService(GPSTracker.class).create().startCommand(0, 0);
        Drive.fix(START_LAT, LON, 50, 0);
        // The fragment keeps itself in a static field; assertSame shows it belongs to this test's
        // activity and is not left over from another test.
        screen = RadarMainFragment.instance;
        assertSame(activity, screen.getActivity());
    }

    @After
    public void stop() {
        tracker.destroy(); // its watchdog timer would go on into the next test
        // Stopping the server frees it for the next test's start().
        server.stop();
    }

    private <T extends View> T find(int id) {
        // Lookups run on the fragment's view, not the whole activity.
        return screen.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void click(int id) {
        find(id).performClick();
        // Idling after the click lets posted work, such as toasts and redraws, run before the
        // assertions.
        Screens.idle();
    }

    /** What the maps stand-in holds; the real map shows them */
    private List<Marker> markers() {
        return screen.map.getMarkers();
    }

    private long count(Class<?> itemClass) {
        // A marker's kind is read from its tag: AlertMarker for radars, CameraMarker for cameras
        // and PassiveAlertMarker for server alerts.
        return markers().stream().filter(m -> itemClass.isInstance(m.getTag())).count();
    }

    private int resId(int viewId) {
        View v = find(viewId);
        // An ImageView is compared by its drawable and any other view by its background, each as
        // the resource id it was created from.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    private Marker radarMarker(int radarId) {
        for (Marker m : markers()) {
            Object tag = m.getTag();
            // Matches the alertId of the radar in the marker's AlertMarker tag; null when no
            // marker shows that radar.
            if (tag instanceof AlertMarker && ((AlertMarker) tag).getObject().alertId == radarId)
                return m;
        }
        return null;
    }

    @Test
    public void drivingShowsSpeedNearestRadarAndTheMap() {
        Drive.fix(40.4190, LON, 50, 0);

        assertEquals("50", text(R.id.tv_velocidad));
        assertEquals("km/h", text(R.id.tv_velunits));
        assertEquals(View.VISIBLE, find(R.id.nearest_layout).getVisibility());
        assertEquals(View.GONE, find(R.id.tv_no_radars).getVisibility());
        assertEquals("Calle de Fuencarral 45", text(R.id.tv_address_nearest));
        // 0.006° of latitude at about 111.2 km per degree gives 667 m, shown as "666 m".
        assertEquals("666 m", text(R.id.tv_distance_nearest));
        assertTrue(text(R.id.tv_desc_nearest).startsWith("Fixed radar"));
        assertNotNull(((ImageView) find(R.id.imageNearest)).getDrawable());
        assertEquals(R.drawable.green_light, resId(R.id.imageLight));

        // the map: radars, traffic cameras and the user's arrow, the camera on the user, zoomed in near a radar
        Marker radar1 = radarMarker(1);
        assertNotNull(radar1);
        assertEquals(40.425, radar1.getPosition().latitude, 1e-6);
        assertTrue(count(CameraMarker.class) > 0);
        assertEquals(40.4190, screen.marker.getPosition().latitude, 1e-6);
        CameraPosition camera = screen.map.getCameraPosition();
        assertEquals(40.4190, camera.target.latitude, 1e-6);
        assertEquals(14, camera.zoom, 0);

        // the callouts of a radar and of a camera, as the map asks for them
        View callout = screen.map.getInfoWindowAdapter().getInfoWindow(radar1);
        assertEquals("Calle de Fuencarral 45", ((TextView) callout.findViewById(R.id.calloutAddressLabel)).getText().toString());
        Marker camera1 = markers().stream().filter(m -> m.getTag() instanceof CameraMarker).findFirst().get();
        callout = screen.map.getInfoWindowAdapter().getInfoWindow(camera1);
        // A camera's callout text ends with " - ", the marker's title and a space.
        assertTrue(((TextView) callout.findViewById(R.id.text)).getText().toString().endsWith(" - " + camera1.getTitle() + " "));

        // A Location built without setSpeed has hasSpeed() false, and the speed label shows "--"
        // for it.
        Location noSpeed = new Location("gps");
        noSpeed.setLatitude(40.4191);
        noSpeed.setLongitude(LON);
        noSpeed.setAccuracy(5);
        noSpeed.setTime(System.currentTimeMillis());
        noSpeed.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(Drive.gps()).simulateLocation(noSpeed);
        Screens.idle();
        assertEquals("--", text(R.id.tv_velocidad));

        // 41.0 is 0.575° north of radar 1, about 64 km away.
        Drive.fix(41.0, LON, 50, 0); // no radar within reach
        assertEquals(View.GONE, find(R.id.nearest_layout).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.tv_no_radars).getVisibility());
    }

    @Test
    public void eachToolbarToggleIsSavedShownAndApplied() {
        AppSettings settings = AppSettings.getInstance();
        // Counting starts from the current total, so toasts from start-up are ignored.
        int toasts = ShadowToast.shownToastCount();

        click(R.id.showMapBarButton); // map off: the scope instead
        assertEquals(View.GONE, find(R.id.mapFragmentContainer).getVisibility());
        assertEquals(View.VISIBLE, screen.overlayView.getVisibility());

        click(R.id.mapModeBarButton); // 2D -> 3D: the map tilts
        assertEquals(R.drawable.icon_3d, resId(R.id.mapModeBarButton));
        assertEquals(45, screen.map.getCameraPosition().tilt, 0);

        click(R.id.showTrafficBarButton);
        assertTrue(screen.map.isTrafficEnabled());

        click(R.id.nightModeBarButton); // auto -> off
        assertEquals(R.drawable.icon_night_off, resId(R.id.nightModeBarButton));
        assertEquals(R.drawable.toolbar_background_day, resId(R.id.toolbar_layout));
        click(R.id.nightModeBarButton); // off -> on: night backgrounds and map style
        assertEquals(R.drawable.icon_night_on, resId(R.id.nightModeBarButton));
        assertEquals(R.drawable.toolbar_background_night, resId(R.id.toolbar_layout));
        assertEquals(R.drawable.radar_info_background_night, resId(R.id.radar_info_layout));
        assertNotNull(ReflectionHelpers.getField(screen.map, "style"));

        assertEquals(toasts + 5, ShadowToast.shownToastCount()); // their texts are hidden (blank) strings
        // Reloading rereads the saved values, which shows that each toggle was saved as well as
        // applied: 3D is representationSystem 1, and after auto -> off -> on, night mode is 2.
        settings.load();
        assertFalse(settings.showMap);
        assertEquals(1, settings.representationSystem);
        assertTrue(settings.showTraffic);
        assertEquals(2, settings.nightMode);
    }

    @Test
    public void autoNightModeFollowsTheLightSensor() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(lightSensor).setValues(new float[] {2}).setTimestamp(0).build());
        screen.updateNightMode(); // the screen's one-second tick (its timer runs in real time)
        assertEquals(R.drawable.toolbar_background_day, resId(R.id.toolbar_layout));
        Thread.sleep(4000); // dark for 4 s: night
        screen.updateNightMode();
        assertEquals(R.drawable.toolbar_background_night, resId(R.id.toolbar_layout));
        // Night mode also sets a map style, read here from the map's private field.
        assertNotNull(ReflectionHelpers.getField(screen.map, "style"));
    }

    @Test
    public void withTheMapOffTheScopeDrawsTheRadarsAround() {
        // The map is turned off before the fix, so the scope receives the new position.
        click(R.id.showMapBarButton);
        Drive.fix(40.4190, LON, 50, 0);

        // The class's LEGACY graphics mode lets ShadowCanvas record each draw call; the bitmap
        // matches the view's size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.overlayView.getWidth(), screen.overlayView.getHeight(), Bitmap.Config.ARGB_8888));
        screen.overlayView.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // 2D: four rings, the nearest radar circled and joined to the user, ahead (up)
        assertEquals(5, drawn.getCirclePaintHistoryCount());
        assertEquals(1, drawn.getLinePaintHistoryCount());
        // Screen y grows downward, so a stopY smaller than startY means the line goes up towards
        // radar 1, which lies north, the way the user is heading.
        assertTrue(drawn.getDrawnLine(0).stopY < drawn.getDrawnLine(0).startY);

        click(R.id.mapModeBarButton); // 3D: the radars ahead in perspective, each with its distance
        canvas = new Canvas(Bitmap.createBitmap(screen.overlayView.getWidth(), screen.overlayView.getHeight(), Bitmap.Config.ARGB_8888));
        screen.overlayView.draw(canvas);
        drawn = shadowOf(canvas);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) labels.add(drawn.getDrawnTextEvent(i).text);
        // "666 m" is radar 1's distance from 40.4190; on failure the message lists every label
        // drawn.
        assertTrue(labels.toString(), labels.contains("666 m"));
    }

    @Test
    public void broadcastsRefreshTheLightAndTheMapGroups() throws Exception {
        // A GPS status extra of 1 sets the light to the red drawable.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("GPSStatusUpdateMessage").putExtra("GPSStatusExtra", 1));
        Screens.idle();
        assertEquals(R.drawable.red_light, resId(R.id.imageLight));

        // Counts taken before the server replies, to tell which marker groups change.
        long cameras = count(CameraMarker.class), radars = count(AlertMarker.class);
        // One user alert in the server's reply format, handled as the tracker's own requests would
        // be.
        String reply = "{\"alerts\":[{\"id\":7,\"la\":40.42,\"lo\":-3.70,\"t\":\"0:10:00\",\"ta\":2,\"txt\":\"Accident\",\"ad\":\"Gran Via 1\"}]}";
        for (int i = 0; i < 2; i++) { // the server's user alerts twice: the user-alert group alone is redrawn
            new AlertsResponseHandler(GPSTracker.instance).onResponse(new JSONObject(reply), null);
            // Each fix triggers a redraw; the 0.0001° step moves the user about 11 m.
            Drive.fix(40.4190 + i * 0.0001, LON, 50, 0);
            assertEquals(1, count(PassiveAlertMarker.class));
            // Counts that stay the same after the second reply show the alert is not added twice
            // and the camera group is left as it was.
            assertEquals(cameras, count(CameraMarker.class));
            assertEquals(radars + 1, count(AlertMarker.class));
        }
    }

    @Test
    public void zoomedOutTheRadarsNearEachOtherShareAClusterMarker() {
        long radars = count(AlertMarker.class);
        // Zoom 10 at the start position.
        screen.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(START_LAT, LON), 10, 0, 0)));
        click(R.id.nightModeBarButton);
        click(R.id.nightModeBarButton); // night on: the markers are drawn again in its cluster colour, at this zoom
        // A cluster is counted as a marker with no tag that is not the user's marker.
        long clusters = markers().stream().filter(m -> m.getTag() == null && m != screen.marker).count();
        assertTrue(clusters > 0);
        // Only some radars are absorbed, and the bound holds only if more radars are absorbed than
        // there are clusters; for example, 20 radars and 3 clusters need fewer than 17 radar
        // markers, so at least one cluster covers two or more radars.
        assertTrue(count(AlertMarker.class) < radars - clusters);
    }

    @Test
    public void thePollFollowsTheAlertPopUpPastTheRadar() {
        // The fixes are at 40.4182, 40.4194, 40.4206, 40.4218 and 40.4230; the last is 0.002°
        // below radar 1's 40.425, about 222 m.
        for (double lat = 40.4182; lat < 40.4231; lat += 0.0012) Drive.fix(lat, LON, 50, 0); // up to 222 m before radar 1
        AlertOverlayDialog alert = AppUtils.alertDialog;
        assertTrue(alert.isShowing());
        assertEquals("Calle de Fuencarral 45", ((TextView) alert.findViewById(R.id.tv_alert_address)).getText().toString());
        // While the pop-up shows, the screen's own alert panel stays hidden.
        assertFalse(screen.alertPanel.isShowing());

        Drive.fix(40.4248, LON, 50, 0);
        // 40.4248 is about 22 m before the radar and 40.4262 about 133 m past it.
        Drive.fix(40.4262, LON, 50, 0); // passed it
        assertFalse(alert.isShowing());
        assertTrue(screen.alertPanel.isShowing());
    }

    @Test
    public void aTapOnThePopUpHidesItForTenSeconds() {
        for (double lat = 40.4182; lat < 40.4231; lat += 0.0012) Drive.fix(lat, LON, 50, 0);
        AlertOverlayDialog alert = AppUtils.alertDialog;
        // The tap goes to the pop-up's content view.
        alert.findViewById(android.R.id.content).performClick();
        assertFalse(alert.isShowing());
        Drive.fix(40.4240, LON, 50, 0); // 111 m before the radar, well within the 10 s
        assertFalse(alert.isShowing());
    }

    @Test
    public void proTutorialReportAndCentreButtons() {
        assertEquals(View.VISIBLE, find(R.id.proVersionBarButton).getVisibility()); // a free user
        click(R.id.proVersionBarButton);
        // Each click queues the intent it starts, so the next started activity is the one from
        // this click.
        assertEquals(GoProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.tutorialButton);
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.newAlertButton);
        assertTrue(screen.radarDialog.isShowing());
        // Closed before the map checks that follow.
        screen.radarDialog.dismiss();

        // a drag of the map stops the camera following the user until the centre button is pressed
        GoogleMap.OnCameraMoveStartedListener drag = ReflectionHelpers.getField(screen.map, "cameraMoveStartedListener");
        drag.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        screen.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(40.0, -3.0), 10, 0, 0)));
        // After the drag, a new fix no longer moves the camera: it stays at latitude 40.0 and the
        // centre button appears.
        Drive.fix(40.4190, LON, 50, 0);
        assertEquals(View.VISIBLE, find(R.id.center_map_layout).getVisibility());
        assertEquals(40.0, screen.map.getCameraPosition().target.latitude, 1e-6);
        // Centring moves the camera back to the last fix, 40.4190, and hides the button.
        click(R.id.center_button);
        assertEquals(View.GONE, find(R.id.center_map_layout).getVisibility());
        assertEquals(40.4190, screen.map.getCameraPosition().target.latitude, 1e-6);

        AppUtils.setProEnabled(true); // bought (the billing stand-in's answer): no pro button
        Screens.idle();
        // With pro enabled, the pro button is hidden.
        assertEquals(View.GONE, find(R.id.proVersionBarButton).getVisibility());
    }
}
