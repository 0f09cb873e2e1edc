/*
 * Drives the Settings tab of MainActivity the way a user would: clicking preferences, picking list
 * entries and answering dialogs. It then checks AppSettings, the window flags, the map fragment,
 * the radar database and the tracker service. Setup clears the app's static singletons and stores
 * the state a first start in Spain leaves. It also starts a replacement server, opens the last tab
 * and builds the GPSTracker from the intent MainActivity started. The helpers click, choose,
 * lastToast and keepsScreenOn wrap repeated steps. The settings field comes from a static
 * instance, so it is read again each time the activity is rebuilt.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.time.Duration;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.ReplacementServer;

/** The Settings tab of MainActivity: preferences, filters, country, database update and reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private Application app;
    private ReplacementServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Taken from RadarSettingsFragment.instance, so it goes stale when the activity is rebuilt and
     * must be read again.
     */
    private RadarSettingsFragment settings;
    /**
     * The service MainActivity started during setup; some tests destroy it before the end.
     */
    private ServiceController<GPSTracker> tracker;

    @Before
    public void installedAndStarted() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device plays any sound file, each for five seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // This class' tests share the app's statics
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // With both instances cleared, AppSettings and the database are built anew in each test.
        RadarDatabase.instance = null;
        // drainPermits followed by release leaves the lock with exactly one permit, whatever an
        // earlier test left held.
        TtsUtil.checkLock.drainPermits();
        TtsUtil.checkLock.release();
        server = Drive.server();
        Drive.gps();
        // As the first start leaves it: database format known, Spain chosen, its folder made, tutorial seen
        app.getSharedPreferences("radar_db", 0).edit().putInt("DatabaseFormatVersionKey", 2).apply();
        AppSettings.setMapCountry("ES");
        new File(app.getFilesDir(), "db/ES").mkdirs();
        app.getSharedPreferences("TUTORIAL", 0).edit().putBoolean("isShowTutorial", true).apply();
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        openSettingsTab();
        // The tracker service that MainActivity asked for
        tracker = Robolectric.buildService(GPSTracker.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The settings tab is the last tab. settings is read only after the tab is selected and idled.
     * Call this again whenever the activity is destroyed or rebuilt.
     */
    private void openSettingsTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        Screens.idle();
        settings = RadarSettingsFragment.instance;
    }

    /**
     * Screens.idle follows each click, so the next assertion sees the click's effects.
     */
    private void click(String key) {
        settings.findPreference(key).performClick();
        Screens.idle();
    }

    /** Opens a list preference's dialog and picks an entry, as the user does. */
    private void choose(String key, int index) {
        click(key);
        // Clicks the entry in the latest dialog, which must be the list dialog just opened.
        // Indexes count from 0, so choose(key, 1) picks the second entry.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
        Screens.idle();
    }

    private static String lastToast() {
        // Gives an empty string when no toast exists yet, so the waits that compare toast text
        // keep polling instead of throwing.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private boolean keepsScreenOn() {
        // True only while the activity window carries FLAG_KEEP_SCREEN_ON.
        return (controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void changedSettingsAreAppliedSavedAndShownAfterARestart() throws Exception {
        choose("key_modo_pantalla", 1); // always on
        click("key_settings_traffic");
        choose("key_settings_night_mode", 2); // on
        choose("key_sound_volume", 2); // very loud
        click("key_avisos_vibrador");
        click("key_avisos_sonoros"); // off
        click("key_avisos_sonoros"); // on again: the beep is previewed

        assertTrue(keepsScreenOn());
        assertTrue(RadarMainFragment.instance.map.isTrafficEnabled());
        assertEquals(R.drawable.radar_info_background_night,
                shadowOf(RadarMainFragment.instance.getView().findViewById(R.id.radar_info_layout).getBackground()).getCreatedFromResId());
        assertTrue(GPSTracker.instance.soundPlaying);

        // A restart: the screens go, the settings are read back from storage
        controller.pause().stop().destroy();
        AppSettings.getInstance().load();
        openSettingsTab();

        assertEquals("Always on", ((ListPreference) settings.findPreference("key_modo_pantalla")).getEntry());
        assertTrue(((SwitchPreferenceCompat) settings.findPreference("key_settings_traffic")).isChecked());
        assertEquals("On", ((ListPreference) settings.findPreference("key_settings_night_mode")).getEntry());
        assertEquals("Very loud", ((ListPreference) settings.findPreference("key_sound_volume")).getEntry());
        assertTrue(((SwitchPreferenceCompat) settings.findPreference("key_avisos_vibrador")).isChecked());
        assertTrue(keepsScreenOn());
        assertTrue(RadarMainFragment.instance.map.isTrafficEnabled());
        // Entry 2, Very loud, maps to an alert volume of 1.0.
        assertEquals(1f, AppSettings.getInstance().getAlertVolume(), 0f);
    }

    @Test
    public void countryChangeDownloadsFranceFromTheServerAndReloads() throws Exception {
        click("key_map_country");
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AppCompatSpinner) picker.findViewById(R.id.country_spinner)).setSelection(1); // France
        picker.findViewById(R.id.accept_button).performClick();
        // The country change finishes later; the wait ends once the loaded database reports FR.
        Drive.until(() -> "FR".equals(RadarDatabase.getInstance().countryCode));

        assertEquals("France", settings.findPreference("key_map_country").getSummary());
        assertEquals("FR", AppSettings.getMapCountry());
        assertTrue(new File(app.getFilesDir(), "db/FR/radars_FR.db").exists());
        assertFalse(RadarDatabase.getInstance().pois.isEmpty());

        // Back to Spain: its shipped file is there, so it is reloaded without a download
        click("key_map_country");
        picker = ShadowDialog.getLatestDialog();
        ((AppCompatSpinner) picker.findViewById(R.id.country_spinner)).setSelection(0);
        picker.findViewById(R.id.accept_button).performClick();
        Screens.idle();

        assertEquals("ES", RadarDatabase.getInstance().countryCode);
        // Spain's shipped database is version 20, the same version the update test starts from.
        assertEquals(20, RadarDatabase.readVersion());
        assertEquals("Spain", settings.findPreference("key_map_country").getSummary());
    }

    @Test
    public void databaseUpdateAsksTheServerAndFreeUsersBuyOrWatchAVideo() throws Exception {
        assertEquals(20, RadarDatabase.readVersion());

        // Keeps the dialog shown before the click, so the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        click("key_update_database");
        Drive.until(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update now", options.getListView().getAdapter().getItem(0).toString());
        shadowOf(options.getListView()).performItemClick(0); // buy: the store answers "not bought"
        Screens.idle();
        // The purchase was refused, so the version stays at 20.
        assertEquals(20, RadarDatabase.readVersion());

        click("key_update_database");
        // Waits for an AlertDialog that is not the first options dialog.
        Drive.until(() -> ShadowDialog.getLatestDialog() != options && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog second = ShadowDialog.getLatestDialog();
        controller.recreate(); // the phone turns: the options come back, still bound to the update
        Screens.idle();
        // Recreation makes a new fragment, so settings is read again.
        settings = RadarSettingsFragment.instance;
        // A different dialog object shows that the options were built again after recreation.
        assertTrue(ShadowDialog.getLatestDialog() != second);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1); // video: no fill, the update runs
        // The update comes from the server; the wait ends when the stored version reads 21.
        Drive.until(() -> RadarDatabase.readVersion() == 21);
        Screens.idle();

        assertEquals(21, RadarDatabase.getInstance().version);
        assertEquals("Radar database updated", lastToast());
        assertEquals(RadarDatabase.getInstance().getDbVersionText(), settings.findPreference("key_update_database").getSummary());

        // A third request, with version 21 already installed, ends in the up-to-date toast.
        click("key_update_database");
        Drive.until(() -> lastToast().equals("The radar database is up to date."));
    }

    @Test
    public void resetAsksFirstThenRestoresTheDefaults() {
        choose("key_modo_pantalla", 1);
        click("key_avisos_vibrador");
        // Three changes from the defaults: screen mode 1, vibration on and filter 3 off. The reset
        // must undo each of them.
        click("key_chk_radar_3");

        click("key_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(AppSettings.getInstance().vibrateAlert);

        click("key_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        AppSettings config = AppSettings.getInstance();
        assertFalse(config.vibrateAlert);
        assertEquals(0, config.screenMode);
        assertTrue(config.filterEnabled[3]);
        assertFalse(keepsScreenOn());
        assertFalse(((SwitchPreferenceCompat) settings.findPreference("key_avisos_vibrador")).isChecked());
        assertTrue(((SwitchPreferenceCompat) settings.findPreference("key_chk_radar_3")).isChecked());
        assertEquals("ES", AppSettings.getMapCountry());
    }

    @Test
    public void filterChangesReachTheRadarListAndTheTabs() {
        // The fix is 0.0082° × 111043 ≈ 910 m south of radar 1, and radar 1 is then in the radial
        // list.
        Drive.fix(40.4168, -3.7038, 50, 0);
        assertTrue(hasRadar(1));

        click("key_screen_fijos");
        // The filters screen opens inside the parent SettingsFragment, so it is reached through
        // currentFragment().
        RadarFiltersFragment filters = (RadarFiltersFragment) ((SettingsFragment) settings.getParentFragment()).currentFragment();
        filters.findPreference("key_chk_speed_fijos_50").performClick();
        controller.get().onBackPressed();
        Screens.idle();
        // After the 50 km/h fixed-radar filter is cleared, a new fix about 888 m away no longer
        // lists radar 1.
        Drive.fix(40.4170, -3.7038, 50, 0);
        assertFalse(hasRadar(1));

        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        // The tab count is taken before the change, so the test can check that it drops by exactly
        // one.
        int count = tabs.getTabCount();
        click("key_chk_radar_11"); // user alerts off: the Alerts tab goes
        assertEquals(count - 1, tabs.getTabCount());

        click("key_locked"); // mobile radars are locked for free users
        // For a free user, the locked entry opens GoProActivity instead of a filters screen.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GoProActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutTheServerTheCountryChangeIsUndone() throws Exception {
        // Stopping the server first makes the download for France fail.
        server.stop();
        click("key_map_country");
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AppCompatSpinner) picker.findViewById(R.id.country_spinner)).setSelection(1); // France: only on the server
        picker.findViewById(R.id.accept_button).performClick();
        Drive.until(() -> lastToast().equals("The radar database could not be downloaded"));

        // The failed download leaves the stored country, the loaded database and the summary on
        // Spain.
        assertEquals("ES", AppSettings.getMapCountry());
        assertEquals("ES", RadarDatabase.getInstance().countryCode);
        assertEquals("Spain", settings.findPreference("key_map_country").getSummary());
    }

    @Test
    public void afterTheProUpgradeMobileRadarsHaveTheirSpeedFilters() {
        AppUtils.setProEnabled(true); // what the store's answer leads to
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        // Leaving for the first tab and coming back shows the settings under the pro flag, without
        // key_locked.
        tabs.getTabAt(0).select();
        Screens.idle();
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        Screens.idle();
        assertNull(settings.findPreference("key_locked"));

        click("key_screen_camuflados");
        // Opening the mobile radar filters first shows an explanation dialog with this text.
        assertEquals(app.getString(R.string.mobile_radar_filters_explain),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        RadarFiltersFragment filters = (RadarFiltersFragment) ((SettingsFragment) settings.getParentFragment()).currentFragment();
        filters.findPreference("key_chk_speed_camuflados_50").performClick();
        // After the 50 km/h mobile filter is toggled, isRadarEnabled(1, 50) reports it as enabled.
        assertTrue(AppSettings.getInstance().isRadarEnabled(1, 50));
    }

    @Test
    public void soundTestChecksTheVoiceThenTheTrackerSpeaks() {
        // The device's speech engine, with an English voice, answers each start
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = engine.serviceInfo.name = "tts.engine";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        // Registering the engine gives TextToSpeech a service to find for the intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the tracker's own check
        // Clears the sound state left by the tracker's own check, so the sound test starts from
        // reset.
        GPSTracker.instance.resetSoundState();

        click("key_prueba_sonido");
        // Completing the new speech instance's init runs the test message: the tracker pauses and
        // starts playing.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertTrue(GPSTracker.paused);
        assertTrue(GPSTracker.instance.soundPlaying);
        // Ten seconds covers the five-second media length set in setup, after which the pause has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(GPSTracker.paused);

        GPSTracker.instance.resetSoundState(); // the test message is over
        click("key_prueba_sonido");
        // The tracker is destroyed before init completes, so the late init must leave paused
        // false.
        tracker.destroy(); // stopped from its notification while the voice is checked
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertFalse(GPSTracker.paused);
    }

    private static boolean hasRadar(int id) {
        // Looks for the id among the radars the database holds as radial POIs.
        for (RadarAlert radar : RadarDatabase.getInstance().radialPois) {
            if (radar.alertId == id) return true;
        }
        return false;
    }
}
