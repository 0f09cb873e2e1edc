/*
 * Drives the GPSTracker service with simulated GPS fixes around the Spanish radar database and
 * checks which radar becomes the tracker's nearestAlert, when the approaching flag turns on, and
 * which sounds play. Before each test, setUp starts the replacement server, turns on the GPS,
 * registers sound recording and reloads the database and settings singletons. Tests that change
 * settings do so before calling start(), which creates the tracker. tearDown destroys the service,
 * if one was started, and stops the server. Positions on the road towards radar 1 come from
 * RadarWarningTest.towardsRadarOne; other fixes go through Drive.fix.
 */
package com.bridemex.radarbot;

import static com.bridemex.radarbot.RadarWarningTest.towardsRadarOne;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import server.ReplacementServer;

/** The tracker's warning rules, on the shipped radars around Madrid, with the app in the background. */
@RunWith(RobolectricTestRunner.class)
public class AlertRulesTest {
    private ReplacementServer server;
    /**
     * Stays null when a test never calls start(), which is why tearDown checks it before
     * destroying the service.
     */
    private ServiceController<GPSTracker> controller;
    private GPSTracker tracker;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        server = Drive.server();
        AppSettings.setMapCountry("ES");
        Drive.gps();
        Sounds.register();
        RadarApp.inBackground = true;
        // Clearing the singleton makes getInstance() load the database again for the country set
        // above, instead of reusing the previous test's instance.
        RadarDatabase.instance = null;
        RadarDatabase.getInstance();
        settings = AppSettings.getInstance();
        // Settings are reloaded on every run, so fields a test changes start again from their
        // loaded values.
        settings.load();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        server.stop();
    }

    private void start() {
        controller = Sounds.startTracker();
        tracker = controller.get();
    }

    private static RadarAlert radar(int id) {
        // Scans the loaded database's radars in a linear search; an unknown id fails the test with
        // the id in the message instead of returning null.
        for (RadarAlert poi : RadarDatabase.getInstance().pois) if (poi.alertId == id) return poi;
        throw new AssertionError("no radar " + id);
    }

    @Test
    public void onlyRadarsInTheViewConeAndFacingTheDriverCount() {
        start();
        // Radar 1 is 912 m behind a driver heading south
        towardsRadarOne(912, 60);
        // Bearing 180 is due south at 60 km/h; the tracker is expected to switch off radar 1 once
        // it is behind the driver.
        Drive.fix(40.4168, -3.7038, 60, 180);
        assertFalse(radar(1).enabled);
        assertNotEquals(1, tracker.nearestAlert.alertId);

        // Radar 2 (directional, heading 90) ahead of a driver coming from the south-west counts...
        Drive.fix(40.4355, -3.6948, 60, 45);
        // A bearing of 45 degrees means driving towards the north-east, roughly along the radar's
        // heading of 90.
        assertEquals(2, tracker.nearestAlert.alertId);
        // ...and is discarded for one coming from the north-east
        Drive.fix(40.4415, -3.6868, 60, 225);
        // Radar 2 stays enabled and triggered from the previous fix, yet it is not the nearest
        // alert: the opposite bearing of 225 alone removes it.
        assertTrue(radar(2).enabled && radar(2).triggered);
        assertNotEquals(2, tracker.nearestAlert.alertId);
    }

    @Test
    public void theWarningWaitsForTheApproachTicksAndInsideTheProximityOnlyBeeps() {
        start();
        // Three fixes at 145, 135 and 125 m, each 10 m nearer at 40 km/h, are not yet enough to
        // set the approach.
        for (int metres = 145; metres > 115; metres -= 10) {
            towardsRadarOne(metres, 40);
            assertFalse(tracker.approaching);
        }
        // The fourth fix in a row that gets nearer is what turns the approach on.
        towardsRadarOne(110, 40);
        assertTrue(tracker.approaching);
        assertEquals(2, tracker.alertFlags); // the beep, not the voice
        assertEquals(Collections.singleton("beep_prox"), Sounds.played);

        // Moving 25 m away ends the approach
        towardsRadarOne(125, 40);
        towardsRadarOne(140, 40);
        assertFalse(tracker.approaching);
    }

    @Test
    public void aboveTheRadarsLimitAndAboveTheSetSpeedTheWarningsSound() {
        // Voice alerts are switched off so the speed warnings are recorded under their own sound
        // names.
        settings.voiceAlerts = false;
        settings.fixedSpeedAlert = true;
        settings.speedAlertIndex = 3; // 50 km/h
        start();
        // Five fixes from 280 to 240 m at 50 km/h set the approach, but no sound plays at that
        // speed.
        for (int metres = 280; metres > 230; metres -= 10) towardsRadarOne(metres, 50);
        assertTrue(tracker.approaching);
        assertTrue(Sounds.played.isEmpty());
        // The same approach at 60 km/h plays the radar's speed-limit warning.
        towardsRadarOne(220, 60);
        assertEquals(Collections.singleton("radar_speed_limit_warning"), Sounds.played);

        // Heading south, no radar near: the set speed
        Drive.fix(40.4168, -3.7038, 45, 180);
        assertEquals(1, Sounds.played.size());
        // At 60 km/h the driver is over the set 50 km/h, so the road warning is added after the
        // radar warning.
        Drive.fix(40.4160, -3.7038, 60, 180);
        assertEquals(Arrays.asList("radar_speed_limit_warning", "road_speed_limit_warning"), new ArrayList<>(Sounds.played));
    }

    @Test
    public void aRingingPhoneMutesTheWarningsUntilTheCallEnds() {
        // The phone-state permission is granted before start(), so the tracker can be expected to
        // see the call state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        settings.voiceAlerts = false;
        start();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The phone rings before the approach begins, so the whole approach happens while it is
        // muted.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        for (int metres = 280; metres > 230; metres -= 10) towardsRadarOne(metres, 60);
        assertTrue(tracker.approaching && tracker.muted);
        assertTrue(Sounds.played.isEmpty());

        // The call ends, and the next fix nearer the radar sounds the warning again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        towardsRadarOne(220, 60);
        assertEquals(Collections.singleton("radar_speed_limit_warning"), Sounds.played);
    }

    @Test
    public void anUnratedRadarTakesTheReliabilityTheServerAnswers() throws Exception {
        // Someone confirmed radar 18 (police checkpoint, level 0 in the database)
        boolean[] voted = {false};
        // Votes for the radar at radar 18's position; the flag turns true only when the callback
        // gets no error.
        ServerApi.confirmRadar(40.385, -3.703, true, (result, error) -> voted[0] = error == null);
        Drive.until(() -> voted[0]);
        start();
        assertEquals(0, radar(18).level);
        // Metres are turned into degrees of latitude by dividing by 111043; for example, 450 m is
        // about 0.00405 degrees north of the checkpoint. Each fix heads south towards it at 40
        // km/h.
        for (int metres = 450; metres > 410; metres -= 10) Drive.fix(40.385 + metres / 111043.0, -3.703, 40, 180);
        assertEquals(18, tracker.nearestAlert.alertId);
        // Polls until the server's answer changes the radar's level, for up to 10 s.
        Drive.until(() -> radar(18).level != 1);
        assertEquals(4, radar(18).level);
    }
}
