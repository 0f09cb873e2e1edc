/*
 * Robolectric tests of the Recorder tab. Before each test the country is set, every media source
 * gets a half-second clip, GPS is enabled, the main screen opens on the tab labelled
 * tab_recorder_name and the tracker service is started. Each test presses record and feeds fixes,
 * whose location broadcasts reach the tab. The tests then check the speed labels, the chart series
 * and axis, the speed-alert marker, the minimum speed, pause, and the save dialogs that a stop
 * opens.
 */
package com.bridemex.radarbot.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.bridemex.radarbot.AppSettings;
import com.bridemex.radarbot.Drive;
import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.MainActivity;
import com.bridemex.radarwarner.R;
import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The Recorder tab of the main screen, fed by the tracker's location broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    private View root;

    /** The main screen on its Recorder tab, with the tracker running on an enabled GPS. */
    @Before
    public void openRecorderTab() {
        AppSettings.setMapCountry("ES");
        // Any sound played during a test then has media info of 500 ms to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Drive.gps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is found by its label rather than its index, so the tab order does not
            // matter here.
            if (main.getString(R.string.tab_recorder_name).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Idling lets the selected tab create its fragment, so RecorderFragment.current and its
        // view exist.
        shadowOf(Looper.getMainLooper()).idle();
        root = RecorderFragment.current.getView();
        Robolectric.buildService(GPSTracker.class).create().startCommand(0, 0);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsADriveIntoTheLabelsAndTheChart() {
        AppSettings settings = AppSettings.getInstance();
        settings.fixedSpeedAlert = true;
        settings.speedAlertIndex = 3; // 50 km/h
        click(R.id.recordButton);
        assertEquals("Recording", toast());

        Location[] fixes = new Location[4];
        float[] kmh = {36, 54, 72, 54};
        // Each fix is 0.0002 degrees further north, about 22 m.
        for (int i = 0; i < fixes.length; i++) fixes[i] = Drive.fix(40.4168 + i * 0.0002, -3.7038, kmh[i], 0);

        assertEquals("54", text(R.id.currentSpeedText));
        // The last speed, 54, is above the 50 km/h alert limit, so it shows in red.
        assertEquals(Color.RED, ((TextView) root.findViewById(R.id.currentSpeedText)).getCurrentTextColor());
        assertEquals("km/h", text(R.id.unitVelocity));
        assertEquals("72.0 km/h", text(R.id.maxSpeedText));
        // Average over the time driven: each speed holds until the next fix.
        double metres = 0;
        // Dividing km/h by 3.6 gives m/s; for example, with fixes 1 s apart the sum is 10 + 15 +
        // 20 = 45 m over 3 s, which is 15 m/s or 54 km/h.
        for (int i = 1; i < fixes.length; i++) metres += kmh[i - 1] / 3.6 * (fixes[i].getTime() - fixes[i - 1].getTime()) / 1000.0;
        double seconds = (fixes[3].getTime() - fixes[0].getTime()) / 1000.0;
        // The tolerance allows for the label's single rounded decimal.
        assertEquals(metres / seconds * 3.6, Double.parseDouble(text(R.id.averageSpeedText).split(" ")[0]), 0.051);

        RecorderGraphView graph = root.findViewById(R.id.graphView);
        assertEquals(4, graph.series.getItemCount());
        for (int i = 0; i < 4; i++) {
            // X is the sample index, 0 to 3, not a time.
            assertEquals(i, graph.series.getX(i).doubleValue(), 0);
            assertEquals(kmh[i], graph.series.getY(i).doubleValue(), 0.001);
        }
        assertEquals(82, graph.chart.getXYPlot().getRangeAxis().getUpperBound(), 0); // max 72 + 10
        // The marker line sits at the fixed alert speed, 50.
        assertEquals(50, graph.marker.getValue(), 0);

        // Stop asks whether to save; yes asks for the name.
        click(R.id.recordButton);
        assertEquals("Recording stopped", toast());
        assertTrue(root.findViewById(R.id.saveButton).isEnabled());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save this record?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        // A second dialog, not the question, asks for the name.
        assertTrue(nameDialog != question && nameDialog.isShowing());
    }

    @Test
    public void aStopOnTheWayIsTheSlowestSpeed() {
        click(R.id.recordButton);
        float[] kmh = {36, 0, 36};
        for (int i = 0; i < kmh.length; i++) Drive.fix(40.4168 + i * 0.0002, -3.7038, kmh[i], 0);
        // The 0 km/h fix in the middle counts, so the minimum is 0 rather than 36, the lowest
        // moving speed.
        assertEquals(0, RecorderFragment.current.minSpeed, 0);
    }

    @Test
    public void pauseHoldsTheFixesAndAStopWithoutSamplesAsksNothing() {
        click(R.id.recordButton);
        click(R.id.pauseButton);
        assertEquals("Recording paused", toast());
        Drive.fix(40.4168, -3.7038, 36, 0);
        // While recording is paused a fix leaves the current speed at 0.
        assertEquals("0", text(R.id.currentSpeedText));

        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.recordButton);
        assertEquals("Recording stopped", toast());
        // With no samples recorded, stop opens no dialog, so the latest dialog is still the one
        // from before.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(root.findViewById(R.id.saveButton).isEnabled());
        assertFalse(root.findViewById(R.id.pauseButton).isEnabled());
    }
}
