/*
 * Tests of user alerts sent to and fetched from a ReplacementServer. start brings up the server,
 * with any device ids it should treat as blocked, then the main screen, the tracker service and a
 * first fix; the helpers drive the report dialog, read toasts and open the alerts tab. The tests
 * cover a sent alert shown in the list and on the map, the confirmation and error answers, a
 * blocked account, an empty refresh and poll votes. Every test must call start first, because
 * stopServer destroys the service without a null check.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.ui.AlertDetailFragment;
import com.bridemex.radarwarner.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import java.util.List;
import app.util.DeviceInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ReplacementServer;

/** User alerts through the replacement server: report, list, detail map, server answers, poll votes. */
@RunWith(RobolectricTestRunner.class)
public class UserAlertsTest {
    private ReplacementServer server;
    private MainActivity main;
    private ActivityController<MainActivity> screen;
    private GPSTracker tracker;
    private ServiceController<GPSTracker> service;

    /** The app started as after the splash (country ES), the tracker running and one fix at the start point. */
    private void start(float kmh, String... blockedDevices) throws Exception {
        // Device ids passed here are refused by the server, as the blocked-account test does with
        // this device's own id.
        server = Drive.server(blockedDevices);
        Drive.gps();
        AppSettings.setMapCountry("ES");
        // The controller is kept as well, so a test can take the activity through pause, save and
        // destroy.
        main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        service = Robolectric.buildService(GPSTracker.class).create();
        tracker = service.get();
        Drive.fix(40.4168, -3.7038, kmh, 0);
        // At 0 km/h there is no wait, so the tracker still counts as stopped, which the
        // report-while-stopped test relies on.
        if (kmh > 20) Drive.until(tracker::isMoving); // the tracker's watchdog timer looks at the speed every second
    }

    @After
    public void stopServer() {
        service.destroy();
        // server is null when a test has already stopped it itself.
        if (server != null) server.stop();
    }

    /** Opens the report dialog from the Radars tab, picks the type, types the text and sends. */
    private Dialog report(int typeButton, String text) {
        // The type button is pressed before the text is typed and send is pressed last; the
        // returned dialog lets a test check whether it closed.
        main.findViewById(R.id.newAlertButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(typeButton).performClick();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.sendButton).performClick();
        return dialog;
    }

    private static String toastAfter(int count) throws InterruptedException {
        // count is the number of toasts shown before the one awaited, so toastAfter(0) waits for
        // the first toast and toastAfter(2) for the third.
        Drive.until(() -> ShadowToast.shownToastCount() > count);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private AlertsFragment alertsTab() {
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        Screens.idle();
        return (AlertsFragment) ((UserAlertsFragment) main.tabs.get(1).fragment).currentFragment();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Looking up through the decor view makes the same lookup work for AlertDialog's own
        // android.R.id.message.
        return text(dialog.getWindow().getDecorView(), id);
    }

    @Test
    public void reportedAlertIsListedAndOpensOnTheMap() throws Exception {
        start(50);
        Dialog dialog = report(R.id.alert0Button, "Accident on the right lane");
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.alert_send_ok), toastAfter(0));

        // 0.0002 degrees of latitude is about 22.2 m north of the report, which the row shows
        // rounded as "22 m".
        Drive.fix(40.4170, -3.7038, 50, 0); // the tracker asks the server again
        AlertsFragment alerts = alertsTab();
        // The condition also needs the text label, because the cell shown for an empty list is a
        // bare TextView without that label.
        Drive.until(() -> alerts.alertList.getChildCount() == 1 && alerts.alertList.getChildAt(0).findViewById(R.id.alertTextLabel) != null);
        View row = alerts.alertList.getChildAt(0);
        assertEquals("Accident on the right lane", text(row, R.id.alertTextLabel));
        // The address label holds the report's position, the first fix, with six decimals for each
        // coordinate.
        assertEquals("40.416800, -3.703800", text(row, R.id.alertAddressLabel));
        assertEquals(main.getString(R.string.alert_time_mm_fmt, 0), text(row, R.id.alertTimeLabel));
        assertEquals("22 m", text(row, R.id.alertDistanceLabel));
        // The row tint is alertColors[3] multiplied over the background drawable's current state.
        assertEquals(new PorterDuffColorFilter(RadarDatabase.alertColors[3], PorterDuff.Mode.MULTIPLY),
                row.findViewById(R.id.content).getBackground().getCurrent().getColorFilter());

        alerts.alertList.performItemClick(row, 0, 0);
        Screens.idle();
        AlertDetailFragment detail = (AlertDetailFragment) alerts.getHostCallback().currentFragment();
        // A one-element array lets the callback lambda store the map it receives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer)).getMapAsync(m -> map[0] = m);
        Screens.idle();
        List<Marker> markers = map[0].getMarkers();
        RadarAlert alert = RadarDatabase.getInstance().getUserPois().get(0);
        assertEquals(1, markers.size());
        assertEquals(alert, markers.get(0).getTag());
        assertTrue(markers.get(0).isInfoWindowShown());
        // The camera centres on the alert at 40.4168, not on the tracker's later fix at 40.4170.
        assertEquals(40.4168, map[0].getCameraPosition().target.latitude, 1e-6);
        View callout = detail.getInfoWindow(markers.get(0));
        assertEquals(alert.getName(), text(callout, R.id.calloutTypeLabel));
        assertEquals("Accident on the right lane", text(callout, R.id.calloutTextLabel));

        // Saving the state, clearing the alerts and then restoring checks that the detail screen
        // comes back without its alert; the only check is that idling finishes without an
        // exception.
        Bundle saved = new Bundle(); // the app goes to the background and is closed by the system
        screen.pause().saveInstanceState(saved).stop().destroy();
        RadarDatabase.getInstance().getUserPois().clear(); // back with no alerts: the detail shows none
        Robolectric.buildActivity(MainActivity.class).setup(saved);
        Screens.idle();
    }

    @Test
    public void reportWhileStoppedAsksFirstAndTheServerRefusesOneTooNear() throws Exception {
        start(0);
        // At 0 km/h a report first asks for confirmation with not_in_car_warning, and nothing is
        // sent until the positive button is pressed.
        report(R.id.alert1Button, "Police control");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.not_in_car_warning), text(confirm, android.R.id.message));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.alert_send_ok), toastAfter(0));

        // The same type at the same place a second time is refused by the server.
        report(R.id.alert1Button, "Police control");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.alert_error_near), toastAfter(1)); // code 4

        server.stop(); // no answer at all: any other error
        server = null;
        // With the server stopped no reply comes, so the generic send error is shown.
        report(R.id.alert2Button, "Traffic jam");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.alert_error_send), toastAfter(2));
    }

    @Test
    public void blockedAccountOffersAMailToSupport() throws Exception {
        String device = DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication());
        start(50, device);
        report(R.id.alert1Button, "Police control");
        // A blocked account answers with a dialog and shows no toast.
        Drive.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.blocked_account_desc), text(blocked, android.R.id.message));
        assertEquals(0, ShadowToast.shownToastCount());

        blocked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(main.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.banned_user_subject_fmt, device), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void pullToRefreshWithNoAlertsShowsTheEmptyCell() throws Exception {
        start(50);
        AlertsFragment alerts = alertsTab();
        // Calling setRefreshing and onRefresh directly does what a swipe would do.
        alerts.swipeLayout.setRefreshing(true);
        // The request time is read first so that the wait can tell a new request from the one made
        // during start.
        long asked = tracker.lastAlertsRequestTime;
        alerts.swipeRefreshListener.onRefresh();
        Drive.until(() -> tracker.lastAlertsRequestTime > asked && !alerts.swipeLayout.isRefreshing());
        ListView list = alerts.alertList;
        // The single child is the empty cell.
        assertEquals(1, list.getChildCount());
        assertEquals(main.getString(R.string.no_user_alerts), ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void pollVoteOnAMobileRadarGoesToTheServerByPosition() throws Exception {
        start(50);
        RadarAlert radar = new RadarAlert(900, 40.4200, -3.7038, 1, 50, "Calle de Fuencarral 10", 1, 0, 0, 0);
        tracker.canPlayAlert = false; // as after the reliability request for this radar
        RadarMainFragment.instance.alertPanel.showFor(radar);
        Dialog poll = ShadowDialog.getLatestDialog();
        poll.findViewById(R.id.confirmButton).performClick();
        assertFalse(poll.isShowing());
        // The test waits until the tracker allows alerts again after the vote.
        Drive.until(() -> tracker.canPlayAlert);

        int[] reliability = new int[1];
        // The reliability is read back by position rather than by id, which shows that the vote
        // was stored by position.
        ServerApi.fetchRadarReliability(40.4200, -3.7038, (json, error) -> reliability[0] = json.optInt("reliability"));
        // The wait needs a nonzero value, so a reliability of 0 would keep it waiting.
        Drive.until(() -> reliability[0] != 0);
        assertEquals(4, reliability[0]); // every vote there says "still there"
    }

    @Test
    public void wrongVoteOnAUserAlertRemovesItFromTheList() throws Exception {
        start(50);
        report(R.id.alert1Button, "Police control");
        toastAfter(0);
        // A fix 22 m further on makes the tracker fetch the reported alert back into the user
        // list.
        Drive.fix(40.4170, -3.7038, 50, 0);
        Drive.until(() -> RadarDatabase.getInstance().getUserPois().size() == 1);

        RadarMainFragment.instance.alertPanel.showFor(RadarDatabase.getInstance().getUserPois().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.wrongButton).performClick();
        // The wrong vote marks user alerts as needed; the next fix fetches them, and the server no
        // longer returns the alert.
        Drive.until(() -> tracker.needsUserAlerts);
        Drive.fix(40.4172, -3.7038, 50, 0);
        Drive.until(() -> RadarDatabase.getInstance().getUserPois().isEmpty());
    }
}
