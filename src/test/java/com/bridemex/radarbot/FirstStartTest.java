package com.bridemex.radarbot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import com.bridemex.radarwarner.R;
import eula.EulaPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void freshLaunchShowsTheLicenceAndAcceptingMovesOn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        assertFalse(EulaPrefs.getInstance(splash).isAccepted());

        eula.findViewById(R.id.itlegal_eula_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EulaPrefs.getInstance(splash).isAccepted());
        assertFalse(eula.isShowing());
        assertFalse(splash.isFinishing());
        assertNotSame(eula, ShadowDialog.getLatestDialog()); // the start goes on to the consent step
    }

    @Test
    public void decliningTheLicenceFinishesTheApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();

        eula.findViewById(R.id.itlegal_eula_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(EulaPrefs.getInstance(splash).isAccepted());
        assertTrue(splash.isFinishing());
    }
}
