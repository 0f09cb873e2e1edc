package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.PreferenceManager;
import com.bridemex.radarbot.ui.NotifyAlertDialog;
import com.bridemex.radarwarner.R;
import com.iteration.ui.overlay.OverlayService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The floating radar view while the app is in the background. The process lifecycle comes from the
 * manifest's ProcessLifecycleOwnerInitializer provider, which Android creates when the process starts
 * and Robolectric does not: the first test creates it, and RadarApp then hears ON_PAUSE / ON_RESUME
 * from the main screen's own pause and resume. That provider starts once a process (its dispatcher
 * keeps a static flag) while Robolectric makes a new Application per test, so the other test calls
 * the observer methods that the lifecycle calls. Services are created when the app starts them, as
 * the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<GPSTracker> tracker;

    private void start() {
        Drive.gps();
        AppSettings.setMapCountry("ES");
        AppSettings.getInstance().showOverlay = true; // the settings switch, once the overlay is allowed
        AppSettings.getInstance().save();
        // The tutorial is marked seen, so the main screen opens nothing on top of itself.
        app.getSharedPreferences("TUTORIAL", 0).edit().putBoolean("isShowTutorial", true).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity asks for the tracker; it is built from that request, as the system would
        // build it.
        tracker = Robolectric.buildService(GPSTracker.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Home: the main screen pauses and stops, then the process pauses; returns the overlay service if started */
    private Intent toBackground(boolean processLifecycle) {
        main.pause().stop();
        Screens.idle(); // the process lifecycle pauses 700 ms after the last activity
        if (!processLifecycle)
            RadarApp.getInstance().onAppBackground();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may be started on the way; skip to the overlay one, or null if it was
        // never started.
        while (started != null && !OverlayService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        return started;
    }

    @Test
    public void inTheBackgroundTheRadarFloatsWithSpeedAndNearestAlertMovesAndReports() {
        // Only this test sets up the provider, since it starts once a process.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ShadowSettings.setCanDrawOverlays(true);
        FeatureFlags.enableFeature(app, "gift_background_alerts");
        start();
        // Three fixes 0.0001° apart (about 11 m) give a speed and a nearest alert before the app
        // goes to the background.
        for (int i = 0; i < 3; i++) Drive.fix(40.4168 + i * 0.0001, -3.7038, 50, 0);

        assertTrue(toBackground(true) != null);
        // Robolectric records the start request but does not run it, so the overlay service is
        // created here.
        ServiceController<OverlayService> overlay = Robolectric.buildService(OverlayService.class).create();
        Screens.idle();
        View view = tracker.get().overlayView.getView();
        assertTrue(view.isAttachedToWindow());
        assertEquals("50 km/h", ((TextView) view.findViewById(R.id.speedLabel)).getText().toString());
        TextView nearest = view.findViewById(R.id.nearestLabel);
        assertEquals(View.VISIBLE, nearest.getVisibility());
        assertEquals("888 m", nearest.getText().toString());
        Drive.fix(40.4171, -3.7038, 60, 0); // fixes go on arriving in the background
        assertEquals("60 km/h", ((TextView) view.findViewById(R.id.speedLabel)).getText().toString());
        // 40.4171 is 0.0001° (about 11 m) north of the last fix, so the distance drops from 888 m
        // to 877 m.
        assertEquals("877 m", nearest.getText().toString());

        View drag = view.findViewById(R.id.overlay_drag_view);
        long t = SystemClock.uptimeMillis();
        // A drag from (10, 10) to (60, 110) moves the window by the delta (50, 100), and y is
        // saved under the portrait key.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 110, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 110, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(100, params.y);
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(app).getInt("Portrait.RadarOverlay.y", -1));

        view.findViewById(R.id.newAlertButton).performClick();
        Screens.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Coming back to the foreground stops the overlay service and closes its dialog.
        main.start().resume();
        Screens.idle();
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        overlay.destroy();
        // Destroying the service takes the view off the window.
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void withoutTheGiftOrTheOverlayPermissionNothingFloats() {
        start();
        // The gift is on, so here only the missing overlay permission keeps the overlay from
        // starting.
        FeatureFlags.enableFeature(app, "gift_background_alerts");
        assertNull(toBackground(false)); // no permission to draw over other apps

        ShadowSettings.setCanDrawOverlays(true);
        AppSettings.getInstance().showOverlay = true;
        main.start().resume();
        // There is no lifecycle provider in this test, so the foreground call is made here.
        RadarApp.getInstance().onAppForeground();
        FeatureFlags.disableFeature(app, "gift_background_alerts");
        // Permission and switch are now on, so the missing gift alone stops the overlay.
        assertNull(toBackground(false));
    }
}
