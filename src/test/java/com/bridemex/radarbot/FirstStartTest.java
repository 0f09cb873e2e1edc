/*
 * Walks the app's first start from the Splash activity: the licence dialog, the consent dialog,
 * the location-permission request, the country choice and the radar database download, then
 * MainActivity's tabs. Other tests cover the landscape icon tabs, the exit dialog on back, the
 * paid-consent path, denied permissions, an unsupported stored country, starting offline and
 * declining the licence. freshInstall clears the app singletons that would keep the previous
 * test's application and starts the replacement server, which stopServer stops again. The helpers
 * are used in this order: launchAndAccept opens Splash and accepts the licence, answerPermission
 * delivers the permission result, and waitForMainActivity polls until Splash starts the main
 * screen.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.bridemex.radarbot.database.RadarDatabase;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.tabs.TabLayout;
import com.bridemex.radarwarner.R;
import app.consent.ConsentManager;
import eula.EulaPrefs;
import java.io.File;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private ReplacementServer server;

    @Before
    public void freshInstall() throws Exception {
        // singletons of the app that keep the previous test's application
        ReflectionHelpers.setStaticField(EulaPrefs.class, "instance", null);
        // Each singleton is cleared through reflection, so the next getInstance() builds it for
        // this test's application.
        ReflectionHelpers.setStaticField(ConsentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        RadarDatabase.instance = null;
        // The cached country is cleared together with the singletons, so a test's SIM country is
        // not hidden by an earlier value.
        AppUtils.country = null;
        // Starts on a free port and points the app's web-service endpoints and storage URL at it.
        server = Drive.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshLaunchReachesTheMainScreenTabs() throws Exception {
        // Must be set before launch, since the country is read during the start.
        deviceCountry("es");
        Splash splash = launchAndAccept();
        assertTrue(EulaPrefs.getInstance(splash).isAccepted());
        // The consent dialog is the latest one once the licence has been accepted.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.consent_button_full_personalized).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentManager.getInstance(splash).getConsentStatus());

        // Granting the location permission lets Splash go on to the country and database step.
        answerPermission(splash, PackageManager.PERMISSION_GRANTED);
        // device country ES; no database file yet: it comes from the server (version 21, the shipped one is 20)
        Intent main = waitForMainActivity(splash);
        assertEquals("ES", AppSettings.getMapCountry());
        assertEquals(21, RadarDatabase.getInstance().version);
        assertTrue(splash.isFinishing()); // the interstitial had no fill

        // The main screen is built from the intent that Splash started, as the system would do.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        idle();
        // ES has cameras and user alerts, so all five labelled tabs are present in portrait.
        assertEquals(List.of("Radars", "Alerts", "Recorder", "Cameras", "Settings"), tabTexts(activity));
        // The fragment list follows the tab order; tabs with their own navigation stack are
        // checked through their top page.
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof RadarMainFragment);
        assertTrue(((UserAlertsFragment) tabs.get(1)).currentFragment() instanceof AlertsFragment);
        assertTrue(tabs.get(2) instanceof com.bridemex.radarbot.recorder.RecorderFragment);
        assertTrue(((CamerasFragment) tabs.get(3)).currentFragment() instanceof CameraListFragment);
        assertTrue(((SettingsFragment) tabs.get(4)).currentFragment() instanceof RadarSettingsFragment);
        // The first resume of the main screen opens the tutorial.
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume(); // back from the tutorial: it shows once
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fiveTabLabelsShowWholeOnA360dpScreen() throws Exception {
        AppSettings.setMapCountry("ES"); // ES has cameras: five tabs
        // Loads the database before the activity is built, so MainActivity sees a country with
        // cameras.
        RadarDatabase.getInstance();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.capture(activity.getWindow().getDecorView(), "main-five-tabs-w360dp");
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView label = tabLayout.getTabAt(i).getCustomView().findViewById(android.R.id.text1);
            // Measures the whole label text with the view's paint and requires it to fit the
            // laid-out width; the message names the label that is too long.
            assertTrue(label.getText() + " is cut", label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
        }
    }

    @Test
    public void mainScreenShowsIconsInLandscapeAndAsksBeforeExit() {
        AppSettings.setMapCountry("ES");
        RadarDatabase.getInstance(); // the shipped file, copied from the assets: ES has cameras
        AppSettings.getInstance().filterEnabled[11] = false; // user alerts off: no Alerts tab
        // The landscape qualifier is set before the activity is built, so its layout is inflated
        // for landscape.
        RuntimeEnvironment.setQualifiers("land");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        // Five tabs minus the Alerts tab, which the filter switched off.
        assertEquals(4, tabLayout.getTabCount());
        // In landscape the tabs have no text, so tabTexts gives an empty string for each.
        assertEquals(List.of("", "", "", ""), tabTexts(activity));
        // With Alerts gone, the recorder moves to the second position.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof com.bridemex.radarbot.recorder.RecorderFragment);

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // keep the GPS in the background
        idle();
        // The positive answer keeps the activity open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // stop
        // The negative answer finishes the activity.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentBuyAsksTheStoreThenTheConsentAgain() {
        Splash splash = launchAndAccept();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The buy option is visible in the consent dialog on this start.
        assertEquals(View.VISIBLE, consent.findViewById(R.id.consent_button_full_buy).getVisibility());

        consent.findViewById(R.id.consent_button_full_buy).performClick();
        idle();
        assertTrue(ConsentManager.getInstance(splash).isAdFree());
        assertTrue(AppUtils.isPro()); // the store answered: not bought
        Dialog again = ShadowDialog.getLatestDialog();
        // A new consent dialog is opened, not the first one shown again.
        assertNotSame(consent, again);
        assertTrue(again.isShowing());

        // The non-personalised option needs a second click, on its own agree button, to take
        // effect.
        again.findViewById(R.id.consent_button_full_non_personalized).performClick();
        again.findViewById(R.id.consent_full_np_button_agree).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentManager.getInstance(splash).getConsentStatus());
        // Choosing non-personalised ads clears the ad-free state set by the buy step.
        assertFalse(ConsentManager.getInstance(splash).isAdFree());
        assertFalse(again.isShowing());
        Screens.idle(); // the permission request follows
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPermissionOffersRetryThenSettingsWhenDeniedForGood() {
        Splash splash = launchAndAccept();
        ShadowDialog.getLatestDialog().findViewById(R.id.consent_button_full_personalized).performClick();
        idle();

        // While the rationale should still be shown, a denial is not final and the retry warning
        // appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION", true);
        answerPermission(splash, PackageManager.PERMISSION_DENIED);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.permission_denied_warning), message(denied));
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // retry
        Screens.idle();

        // When no rationale is to be shown, the next denial is treated as final and the settings
        // warning appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION", false);
        answerPermission(splash, PackageManager.PERMISSION_DENIED);
        AlertDialog forGood = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(denied, forGood);
        assertEquals(splash.getString(R.string.permission_always_denied_warning), message(forGood));
        forGood.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the app's system settings page and finishes Splash.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unsupportedStoredCountryAsksForTheCountry() throws Exception {
        // Both the stored country and the SIM country are US, so neither one can be used.
        AppSettings.setMapCountry("US");
        deviceCountry("us");
        Splash splash = launchAndAccept();
        ShadowDialog.getLatestDialog().findViewById(R.id.consent_button_full_personalized).performClick();
        idle();
        answerPermission(splash, PackageManager.PERMISSION_GRANTED);

        Dialog selection = ShadowDialog.getLatestDialog();
        // The country dialog cannot be cancelled, so the user has to choose.
        assertFalse(shadowOf(selection).isCancelable());
        ((Spinner) selection.findViewById(R.id.country_spinner)).setSelection(AppUtils.getCountryIndex("FR"));
        selection.findViewById(R.id.accept_button).performClick();
        waitForMainActivity(splash);
        assertEquals("FR", AppSettings.getMapCountry());
        // Choosing France downloads its database file under the radars_<country>.db name.
        assertTrue(new File(AppUtils.dbDirectory, "radars_FR.db").exists());
    }

    @Test
    public void offlineWithoutDatabaseShowsRetryThatChecksAgain() throws Exception {
        deviceCountry("es");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the test makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = launchAndAccept(); // offline: no consent step
        answerPermission(splash, PackageManager.PERMISSION_GRANTED);

        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.err_internet), message(offline));
        // The network comes back before retry is pressed, so the new check finds it and the
        // download goes ahead.
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForMainActivity(splash);
        assertTrue(new File(AppUtils.dbDirectory, "radars_ES.db").exists());
    }

    @Test
    public void decliningTheLicenceFinishesTheApp() {
        // Built without launchAndAccept, so the licence dialog is still open.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();

        eula.findViewById(R.id.itlegal_eula_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining leaves the licence unaccepted and finishes Splash.
        assertFalse(EulaPrefs.getInstance(splash).isAccepted());
        assertTrue(splash.isFinishing());
    }

    private static void idle() {
        // Runs the tasks due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deviceCountry(String iso) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set in lower case, as the telephony service reports it.
        shadowOf(tm).setSimCountryIso(iso);
    }

    private static Splash launchAndAccept() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The licence dialog is the latest dialog right after setup.
        ShadowDialog.getLatestDialog().findViewById(R.id.itlegal_eula_accept).performClick();
        idle();
        return splash;
    }

    /** Waits out the splash delay, then answers the location permission request as the system does. */
    private static void answerPermission(Splash splash, int result) {
        Screens.idle();
        // Fails unless the next started activity is the system's permission request.
        Intent request = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Every requested permission gets the same result, so one answer grants or denies them
        // all.
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // The names and results are delivered as an activity result, the way the request's answer
        // arrives.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Runs the main looper while the download thread works, until the splash opens the main screen. */
    private static Intent waitForMainActivity(Activity splash) throws InterruptedException {
        // 200 rounds of 50 ms each give the download thread about 10 s in all.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                // The first activity that Splash starts must be MainActivity.
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("the main screen did not open");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> tabTexts(MainActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            CharSequence text = tabLayout.getTabAt(i).getText();
            // A tab without text, as in landscape, is recorded as an empty string.
            texts.add(text == null ? "" : text.toString());
        }
        return texts;
    }
}

