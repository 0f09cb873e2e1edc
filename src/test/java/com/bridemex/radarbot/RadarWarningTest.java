/*
 * Drives a simulated GPS track south of a fixed 50 km/h radar toward it, and checks when the
 * tracker service speaks, beeps, vibrates and shows the alert dialog. It also checks that the
 * foreground notification's stop button ends tracking. Before each test, setUp starts a
 * replacement server, chooses Spain as the map country, sets up a GPS source and registers the
 * Sounds helper; tearDown stops the server afterwards. Fixes go through towardsRadarOne. After
 * each fix, the assertions read the tracker, the dialog shadow, the vibrator shadow and
 * Sounds.played.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RadarWarningTest {
    /** Radar 1: fixed, 50 km/h, warning at 300 m, proximity beep at 150 m */
    static final double RADAR_LAT = 40.425, RADAR_LON = -3.7038, METRES_PER_DEGREE = 111043;

    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Drive.server();
        AppSettings.setMapCountry("ES");
        Drive.gps();
        Sounds.register();
        // Both tests start with the app flagged as in the background; the first one brings the
        // main screen up itself.
        RadarApp.inBackground = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Places a fix the given distance due south of radar 1, on the radar's longitude. For 300 m
     * that is 40.425 − 300 / 111043 ≈ 40.4223.
     */
    static Location towardsRadarOne(double metres, float kmh) {
        return Drive.fix(RADAR_LAT - metres / METRES_PER_DEGREE, RADAR_LON, kmh, 0);
    }

    @Test
    public void drivingTowardsARadarWarnsWithVoiceBeepSpeedLimitAndTheDialog() throws Exception {
        // The app in front: the process lifecycle starts with the process, then the main screen opens
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppSettings.getInstance().vibrateAlert = true;
        List<Location> updates = new ArrayList<>();
        // Records every location the tracker broadcasts locally, so the last fix sent can be
        // compared with the last one received.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getParcelableExtra(GPSTracker.EXTRA_LOCATION));
            }
        }, new IntentFilter(GPSTracker.ACTION_LOCATION_UPDATE));
        ServiceController<GPSTracker> tracker = Sounds.startTracker();

        // 912 m away heading north at 60 km/h: nothing until the warning distance
        Location last = null;
        // Steps of 25 m from 912 m: 912, 887, … 312. The last fix stays 12 m outside the 300 m
        // warning distance, and last keeps it.
        for (int metres = 912; metres > 300; metres -= 25) last = towardsRadarOne(metres, 60);
        // Radar 1 is already the nearest alert, yet nothing has been played or shown so far.
        assertEquals(1, tracker.get().nearestAlert.alertId);
        assertTrue(Sounds.played.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertOverlayDialog);
        assertEquals(last, updates.get(updates.size() - 1));

        // 290 m is the first fix inside 300 m. It brings the spoken warning, the overlay dialog
        // with the radar's address and a 1000 ms vibration.
        towardsRadarOne(290, 60);
        assertEquals("Warning. Fixed radar. limit 50", Sounds.speak());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertOverlayDialog && dialog.isShowing());
        assertEquals("Calle de Fuencarral 45", ((TextView) dialog.findViewById(R.id.tv_alert_address)).getText().toString());
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Fixes at 265, 240, 215, 190, 165 and 140 m. Only 140 m is inside the 150 m proximity
        // distance, so one beep_prox follows the speed-limit warning sound.
        for (int metres = 265; metres > 130; metres -= 25) towardsRadarOne(metres, 60);
        assertEquals(Arrays.asList("tts: Warning. Fixed radar. limit 50", "radar_speed_limit_warning", "beep_prox"), new ArrayList<>(Sounds.played));
        assertEquals(1500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // With the level set to 0, showing the alert again makes the reliability label take the
        // Unknown text and the first colour of alertColors.
        tracker.get().nearestAlert.level = 0; // a reliability of 0, unknown
        ((AlertOverlayDialog) dialog).show(tracker.get().nearestAlert, 60, 130);
        TextView reliability = dialog.findViewById(R.id.reliabilityLabel);
        assertEquals("Reliability: Unknown", reliability.getText().toString());
        assertEquals(RadarDatabase.alertColors[0], reliability.getCurrentTextColor());
        tracker.destroy();
    }

    @Test
    public void inTheBackgroundTheNotificationsStopButtonStopsTracking() {
        ServiceController<GPSTracker> tracker = Sounds.startTracker();
        towardsRadarOne(912, 60);
        Notification notification = shadowOf(tracker.get()).getLastForegroundNotification();
        assertNotNull(notification);

        // Inflates the notification's remote view so its stop button can be clicked as on a
        // device. Idling the main looper afterwards lets the click's work run.
        View view = notification.contentView.apply(app, null);
        view.findViewById(R.id.button_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent stopped;
        // Other services may be stopped first, so stops are polled until GPSTracker's turns up. If
        // none is recorded, getNextStoppedService gives null and the test fails with an exception.
        do stopped = shadowOf(app).getNextStoppedService(); while (!stopped.getComponent().getClassName().equals(GPSTracker.class.getName()));
        assertFalse(RadarApp.isTracking());
        tracker.destroy();
        // Destroying the service must also clear its static instance.
        assertNull(GPSTracker.instance);
    }
}
