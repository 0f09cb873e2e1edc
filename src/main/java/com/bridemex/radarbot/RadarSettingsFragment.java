/*
 * Runs the settings screen: it copies values between the preference widgets and the shared
 * AppSettings object and reacts when the user changes or taps an entry. onCreatePreferences calls
 * refreshFlags(1), and flag 1 inflates the XML in initSettings and then fills every widget in
 * updateSettings; each markShown afterwards refreshes the values again with flag 2, plus any bits
 * queued in pendingRefresh. Any change to the shared preferences reaches
 * onSharedPreferenceChanged, which first copies all widget values into AppSettings through
 * saveSettings and then reacts to the changed key. Taps go through onPreferenceTreeClick, which
 * opens dialogs, activities or filter screens, or toggles per-type radar filters. The static
 * instance, the preference listener and the broadcast receivers are bound to the fragment's
 * create/destroy and resume/pause callbacks.
 */
package com.bridemex.radarbot;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kizitonwose.colorpreferencecompat.ColorPreferenceCompat;

import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.database.RadarType;
import com.bridemex.radarbot.sound.RawSound;
import com.bridemex.radarwarner.R;

import app.util.StringUtils;
import common.bluetooth.util.BluetoothUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Settings fragment that holds references to its preference widgets after each inflation, builds
 * the radar type rows at runtime, and reports filter changes to the GPS tracker when the screen is
 * hidden.
 */
public class RadarSettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static handle to the live fragment; it is null before onCreate and after onDestroy, so
     * callers must check it.
     */
    public static RadarSettingsFragment instance;
    private final String TAG = RadarSettingsFragment.class.getSimpleName();
    /**
     * Set when a filter, the map or the traffic camera switch changes. markHidden reads it to make
     * the tracker restart its location handling.
     */
    private boolean filtersChanged;
    /**
     * Loaded from resources on every updateSettings call.
     */
    String[] systemNames;
    String[] screenModeNames;
    /**
     * Bit set of queued refresh work, consumed by markShown: bit 1 asks for a full rebuild and bit
     * 2 for a value refresh. It is passed straight to refreshFlags.
     */
    int pendingRefresh;
    /**
     * Registered in onCreate for the local "AppFeatureValueChangedMessage" broadcast and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver prefReceiver = new ProStateReceiver(this);
    /**
     * Kept as a field so that a second sound test can cancel the GPS resume timer that an earlier
     * test scheduled.
     */
    Handler soundTestHandler;

    /**
     * Receives the platform's Bluetooth adapter-state and bond-state broadcasts while the fragment
     * exists.
     */
    private final BroadcastReceiver btReceiver = new BtStateReceiver(this);

    ListPreference nightModePref;
    ColorPreferenceCompat nightModeColorPref;
    SwitchPreferenceCompat backgroundGpsPref;
    SwitchPreferenceCompat countryChangePref;
    SwitchPreferenceCompat trafficPref;
    SwitchPreferenceCompat mapPref;
    ListPreference displaySystemPref;
    ListPreference screenModePref;
    Preference updateDbPref;
    Preference resetPref;
    SwitchPreferenceCompat directionWarningPref;
    SwitchPreferenceCompat voiceWarningPref;
    SwitchPreferenceCompat speakerPref;
    SwitchPreferenceCompat handsfreePref;
    SwitchPreferenceCompat soundWarningPref;
    SwitchPreferenceCompat vibrateWarningPref;
    ListPreference alert1DistancePref;
    ListPreference permanentDistancePref;
    SwitchPreferenceCompat overLimitWarningPref;
    SwitchPreferenceCompat silenceCallPref;
    SwitchPreferenceCompat gpsLostPref;
    ListPreference speedLimitPref;
    SwitchPreferenceCompat speedLimitWarningPref;
    Preference mapCountryPref;
    SwitchPreferenceCompat trafficCamerasPref;
    Preference recommendPref;
    Preference facebookPref;
    Preference rateUsPref;
    SwitchPreferenceCompat overlayPref;
    SwitchPreferenceCompat autoUpdatePref;
    MultiSelectListPreference btDevicesPref;
    Preference btEmptyPref;
    ListPreference autoPowerOffPref;
    ListPreference soundVolumePref;
    /**
     * Map country seen by the previous refreshFlags call. A difference from the current country
     * makes updateSettings rebuild the unit-dependent lists.
     */
    String lastCountry;

    public RadarSettingsFragment() {
    }

    /**
     * Builds the plain-text block added to the customer service email. It holds the app name with
     * its version and build, the Android release and SDK level, the device maker and model, the
     * locale, the loaded database, the detected country, the audio output flags and the
     * text-to-speech engine. The text starts with three blank lines so that it sits below whatever
     * the user types.
     */
    private String buildSystemInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n--- SYSTEM INFO ---\n");
        // A lowercase 'v' marks a pro installation and an uppercase 'V' a free one, so the report
        // shows the purchase state without a separate line.
        sb.append(String.format(Locale.ENGLISH, "%s %c%s (%d)\n", getString(R.string.app_name), AppUtils.isPro() ? 'v' : 'V', "6.63", 63));
        sb.append(String.format(Locale.ENGLISH, "Android %s (%d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
        // Build.VERSION.SECURITY_PATCH exists only from API 23, so older devices report just the
        // release and SDK level.
        if (Build.VERSION.SDK_INT >= 23)
            sb.append(String.format(Locale.ENGLISH, ", rev. %s", Build.VERSION.SECURITY_PATCH));
        sb.append('\n');
        sb.append(String.format(Locale.ENGLISH, "%s / %s\n", Build.MANUFACTURER, Build.MODEL));
        sb.append(String.format("Locale: %s", Locale.getDefault()));
        sb.append('\n');

        RadarDatabase db = RadarDatabase.getInstance();
        if (db != null) {
            // Shows the database as country code dot version, for example a country "ES" at
            // version 12 gives "Database: ES.12".
            sb.append(String.format(Locale.ENGLISH, "Database: %s.%d\n", db.countryCode, db.version));
        } else {
            sb.append("No database\n");
        }

        // Uses the country code last seen by the GPS tracker, which may differ from the map
        // country the user picked.
        String countryName = AppUtils.getCountryName(GPSTracker.lastCountryCode);
        sb.append("Country: ").append(countryName == null ? "Unknown" : countryName);
        sb.append('\n');

        AppSettings appConfig = AppSettings.getInstance();
        sb.append("Use speaker: ").append(appConfig.usePhoneSpeaker).append('\n');
        sb.append("Handsfree: ").append(appConfig.handsFree).append('\n');

        String engine = null;
        Locale locale = null;
        if (GPSTracker.instance != null) {
            engine = GPSTracker.instance.ttsEngine;
            locale = GPSTracker.instance.ttsLocale;
        }

        // Falls back to the system default engine when the tracker is not running or has not
        // chosen an engine yet; the locale is shown only when the tracker supplied one.
        if (engine == null)
            engine = TtsUtil.getDefaultEngine(getContext());
        sb.append("TTS Engine: ").append(engine);

        if (locale != null) sb.append(" (").append(locale).append(')');

        sb.append('\n');

        return sb.toString();
    }

    /**
     * Inflates the settings XML, which replaces any hierarchy built before, so every widget field
     * must be looked up again here. The rest of the class uses these fields without null checks,
     * so each key must exist in the XML. It then applies feature locks and fills the Bluetooth
     * list. refreshFlags calls it only when bit 1 is set.
     */
    private void initSettings() {

        Log.d(TAG, "init_settings()");

        setPreferencesFromResource(R.xml.settings, null);

        backgroundGpsPref = findPreference("key_background_gps");
        mapCountryPref = findPreference("key_map_country");
        mapPref = findPreference("key_mapa");
        displaySystemPref = findPreference("key_sistema_visualizacion");
        screenModePref = findPreference("key_modo_pantalla");
        updateDbPref = findPreference("key_update_database");
        resetPref = findPreference("key_reset");
        directionWarningPref = findPreference("key_avisos_sentido_marcha");
        voiceWarningPref = findPreference("key_avisos_voz");
        soundWarningPref = findPreference("key_avisos_sonoros");
        vibrateWarningPref = findPreference("key_avisos_vibrador");
        alert1DistancePref = findPreference("key_dist_aviso1");
        permanentDistancePref = findPreference("key_dist_aviso_permanente");
        overLimitWarningPref = findPreference("key_avisos_superar_limite");
        silenceCallPref = findPreference("key_avisos_silenciar_llamada");
        gpsLostPref = findPreference("key_avisos_perdida_gps");
        speedLimitPref = findPreference("key_user_speeed_limit");
        speedLimitWarningPref = findPreference("key_user_speeed_limit_warning");
        speakerPref = findPreference("key_use_phone_speaker");
        handsfreePref = findPreference("key_handsfree");
        recommendPref = findPreference("key_recomendar");
        facebookPref = findPreference("key_siguenos_fb");
        rateUsPref = findPreference("key_puntuanos");
        overlayPref = findPreference("key_show_overlay");
        nightModePref = findPreference("key_settings_night_mode");
        nightModeColorPref = findPreference("key_settings_night_mode_color");
        trafficPref = findPreference("key_settings_traffic");
        countryChangePref = findPreference("key_settings_country_change_auto");
        autoUpdatePref = findPreference("key_settings_update_auto");
        btDevicesPref = findPreference("key_bluetooth_auto_start_device");
        btEmptyPref = findPreference("key_bluetooth_auto_start_device_empty");
        autoPowerOffPref = findPreference("key_auto_power_off");
        soundVolumePref = findPreference("key_sound_volume");
        // The dynamic traffic camera switch belonged to the discarded hierarchy. It stays null
        // until updateSettings recreates it during a list rebuild.
        trafficCamerasPref = null;

        // When the background alerts feature is not enabled, the overlay switch is hidden or
        // turned into a locked row, depending on Ads.isHideLockedOptions.
        lockIfNotBought(overlayPref, "gift_background_alerts");
        // Without the night themes feature the colour picker is hidden and the free colour
        // preference goes through setEnabledByKey; with it, the free variant is hidden instead.
        if (!FeatureFlags.isFeatureEnabled(getContext(), "gift_night_themes")) {
            nightModeColorPref.setVisible(false);
            setEnabledByKey("key_settings_night_mode_color_free");
        } else {
            setEnabledState("key_settings_night_mode_color_free", false);
        }
        lockIfNotBought(autoUpdatePref, "gift_free_updates");
        lockIfNotBought(btDevicesPref, "gift_bt_auto_connect");
        lockIfNotBought(btEmptyPref, "gift_bt_auto_connect");

        // The buy group is shown only when AppUtils.isPro() is true. The background GPS switch is
        // always hidden here, although its value is still read and written.
        setEnabledState("key_buy_group", AppUtils.isPro());
        setEnabledState(backgroundGpsPref.getKey(), false);
        // Called after inflation because the inflated list starts without entries.
        updateBluetoothDevices();
    }

    private void setFiltersChanged() {
        filtersChanged = true;
    }

    /**
     * Called from onResume so that changes are handled only while the fragment is in the
     * foreground.
     */
    final void registerPrefListener() {
        //noinspection ConstantConditions
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Does nothing when the tracker is not running, because playback goes through the tracker's
     * audio path at a level of 1.
     */
    private void playSound(int rawId) {
        if (GPSTracker.instance != null)
            GPSTracker.instance.playSound(new RawSound(getContext(), rawId), 1, false);
    }

    /**
     * Paired with registerPrefListener in onPause, so values written while the screen is paused
     * cause no reactions here.
     */
    final void unregisterPrefListener() {
        //noinspection ConstantConditions
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Pushes AppSettings values into the widgets. When updateLists is true it also rebuilds the
     * distance and speed lists with the database's unit strings and recreates the radar type rows.
     * It needs RadarDatabase.getInstance() to return a database, because db is used without a
     * check.
     */
    private void updateSettings(boolean updateLists) {

        Log.d(TAG, "update_settings( " + updateLists + " )");

        RadarDatabase db = RadarDatabase.getInstance();
        AppSettings appConfig = AppSettings.getInstance();

        String values[];
        String entries[];

        systemNames = getResources().getStringArray(R.array.sistemas_v);
        screenModeNames = getResources().getStringArray(R.array.modos_pantalla);

        backgroundGpsPref.setChecked(appConfig.backgroundGps);
        mapCountryPref.setSummary(AppUtils.getCountryName(AppSettings.getMapCountry()));
        mapPref.setChecked(appConfig.showMap);
        // List preferences are set by position, so each stored index must be inside the current
        // entry array.
        displaySystemPref.setValueIndex(appConfig.representationSystem);
        screenModePref.setValueIndex(appConfig.getScreenMode());
        updateDbPref.setSummary(db.getDbVersionText());
        directionWarningPref.setChecked(appConfig.radarsMyWay);
        voiceWarningPref.setChecked(appConfig.voiceAlerts);
        speakerPref.setChecked(appConfig.usePhoneSpeaker);
        handsfreePref.setChecked(appConfig.handsFree);
        soundWarningPref.setChecked(appConfig.soundAlerts);
        vibrateWarningPref.setChecked(appConfig.vibrateAlert);

        if (updateLists) {
            // Entry 0 is the "variable" label. Every other entry is the distance followed by the
            // database's subunit, so if alertDistances[1] were 500 and the subunit "m", entry 1
            // would read "500 m".
            entries = new String[AppSettings.alertDistances.length];
            values = new String[AppSettings.alertDistances.length];

            for (int i = 0; i < AppSettings.alertDistances.length; ++i) {
                if (i == 0)
                    entries[i] = getString(R.string.dist_aviso_variable);
                else
                    entries[i] = StringUtils.format("%d %s", AppSettings.alertDistances[i], db.getSubunitDistanceUnit());
                // The stored values are list positions ("0", "1", ...), not distances, and
                // indexOfValue turns them back into positions. Reordering AppSettings.alertDistances
                // changes what saved settings mean.
                values[i] = String.valueOf(i);
            }

            alert1DistancePref.setEntries(entries);
            alert1DistancePref.setEntryValues(values);
        }

        // Runs even when the lists were not rebuilt, so the saved index must fit the entries from
        // the last rebuild.
        alert1DistancePref.setValueIndex(appConfig.initialAlertDistance);

        // Uses the same position-as-value scheme as the first alert distance list; entry 0 is
        // again the variable label.
        if (updateLists) {
            entries = new String[AppSettings.distanceLevels.length];
            values = new String[AppSettings.distanceLevels.length];

            for (int i = 0; i < AppSettings.distanceLevels.length; ++i) {
                if (i == 0)
                    entries[i] = getString(R.string.dist_aviso_variable);
                else
                    entries[i] = StringUtils.format("%d %s", AppSettings.distanceLevels[i], db.getSubunitDistanceUnit());
                values[i] = String.valueOf(i);
            }

            permanentDistancePref.setEntries(entries);
            permanentDistancePref.setEntryValues(values);
        }
        permanentDistancePref.setValueIndex(appConfig.permanentAlertDistance);
        overLimitWarningPref.setChecked(appConfig.speedAlert);
        silenceCallPref.setChecked(appConfig.silenceCall);
        gpsLostPref.setChecked(appConfig.gpsOffAlert);

        if (updateLists) {
            // Entry 0 means no user speed limit; the other entries are a speed in the database's
            // speed unit, and the stored value is again the position.
            entries = new String[AppSettings.speedValues.length];
            values = new String[AppSettings.speedValues.length];

            for (int i = 0; i < AppSettings.speedValues.length; ++i) {
                int value = AppSettings.speedValues[i];
                if (i == 0)
                    entries[i] = getString(R.string.user_speed_limit_none);
                else
                    entries[i] = StringUtils.format("%d %s", value, db.getSpeedUnit());
                values[i] = String.valueOf(i);
            }

            speedLimitPref.setEntries(entries);
            speedLimitPref.setEntryValues(values);
        }
        // speedAlertIndex is a position in AppSettings.speedValues, not a speed.
        speedLimitPref.setValueIndex(appConfig.speedAlertIndex);
        speedLimitWarningPref.setChecked(appConfig.fixedSpeedAlert);

        if (updateLists) {

            // Resolves the preferenceTheme attribute and wraps the activity with it, so that
            // preferences created in code get the same style as the inflated ones.
            ContextThemeWrapper contextThemeWrapper = getActivity();
            //noinspection ConstantConditions
            PreferenceCategory category = getPreferenceScreen().findPreference("key_radares_activos");

            TypedValue themeValue = new TypedValue();
            contextThemeWrapper.getTheme().resolveAttribute(R.attr.preferenceTheme, themeValue, true);
            contextThemeWrapper = new ContextThemeWrapper(contextThemeWrapper, themeValue.resourceId);

            // Drops the rows from the previous rebuild, the traffic camera switch included, before
            // adding fresh ones.
            category.removeAll();

            String iconNames[] = getResources().getStringArray(R.array.settings_radar_icon);
            String titles[] = getResources().getStringArray(R.array.settings_radar_name);
            // titles and iconNames are indexed by type id, so both resource arrays need an element
            // for every id in RadarDatabase.radarTypes.
            for (RadarType radType : RadarDatabase.radarTypes) {

                // skip type 0
                if (radType.id == 0)
                    continue;

                // get type title
                String title = titles[radType.id];

                // 0: locked, 1: filter switch, 2: opens the filter screen
                int stateType;
                // The lock check comes first, so a locked type 1 or 2 shows a locked row instead
                // of its filter screen link.
                if (AppUtils.isTypeLocked(radType.id)) {
                    stateType = 0;
                } else if (radType.id == 2 || radType.id == 1) {
                    stateType = 2;
                } else {
                    stateType = 1;
                }

                Preference pref;
                if (stateType == 1) { // filter switch
                    pref = new SwitchPreferenceCompat(contextThemeWrapper);
                    // The type id is encoded in the key; onPreferenceTreeClick strips the
                    // 14-character "key_chk_radar_" prefix to get it back.
                    pref.setKey("key_chk_radar_" + radType.id);
                    pref.setTitle(title);
                    ((SwitchPreferenceCompat) pref).setChecked(appConfig.filterEnabled[radType.id]);
                } else if (stateType == 0) { // locked
                    pref = new Preference(contextThemeWrapper);
                    // All locked rows share this one key, and any tap on it opens GoProActivity
                    // whatever the type.
                    pref.setKey("key_locked");
                    pref.setTitle(title);
                    pref.setWidgetLayoutResource(R.layout.locked_widget);
                } else { // opens the filter screen
                    pref = new Preference(contextThemeWrapper);
                    // Type 2 leads to the fixed filter screen and type 1 to the hidden-radar
                    // screen; onPreferenceTreeClick passes the same ids to RadarFiltersFragment.
                    pref.setKey(radType.id == 2 ? "key_screen_fijos" : "key_screen_camuflados");
                    pref.setTitle(title);
                    pref.setWidgetLayoutResource(R.layout.right_arrow_widget);
                }

                pref.setIcon(RadarApp.getInstance().getDrawableByName(iconNames[radType.id]));
                category.addPreference(pref);
            }

            // add the traffic cameras switch
            if (AppUtils.hasCameras) {
                trafficCamerasPref = new SwitchPreferenceCompat(contextThemeWrapper);
                trafficCamerasPref.setKey("key_show_traffic_cameras");
                trafficCamerasPref.setTitle(R.string.traffic_cameras);
                trafficCamerasPref.setChecked(appConfig.showTrafficCameras);
                trafficCamerasPref.setIcon(R.drawable.map_camera);
                category.addPreference(trafficCamerasPref);
            } else {
                trafficCamerasPref = null;
            }
        }

        overlayPref.setChecked(appConfig.showOverlay);

        nightModePref.setValueIndex(appConfig.nightMode);
        nightModeColorPref.setValue(AppUtils.getNightColor(appConfig.nightModeColor));
        trafficPref.setChecked(appConfig.showTraffic);
        countryChangePref.setChecked(appConfig.countryChangeAuto);
        autoUpdatePref.setChecked(appConfig.updateAuto);
        autoPowerOffPref.setValueIndex(appConfig.autoPowerOffTime);
        soundVolumePref.setValueIndex(appConfig.soundVolume);
        if (updateLists) {
            // The donation group is visible only when a gift URL is known, and this is checked
            // only on list rebuilds.
            setEnabledState("key_gas_group", AppUtils.giftUrl != null);
        }
    }

    @Override
    public void markHidden() {
        super.markHidden();
        // Changed filters force the tracker to restart its location handling when the screen is
        // left.
        if (filtersChanged && GPSTracker.instance != null) {
            GPSTracker.instance.locationStarted = false;
        }
    }

    @Override
    public void markShown() {
        super.markShown();
        // Bit 2 is always added, so showing the screen always refreshes the values. Bits queued
        // earlier, such as 1 from onProUpgraded, also trigger a full rebuild here before the queue
        // is cleared.
        pendingRefresh |= 2;
        refreshFlags(pendingRefresh);
        pendingRefresh = 0;
    }

    @Override
    public void onProUpgraded() {
        super.onProUpgraded();

        // enable the filters of all supported types
        AppSettings appConfig = AppSettings.getInstance();
        // Enables the filter of every type that AppUtils reports as supported, so an upgrade turns
        // on the newly unlocked types.
        for (RadarType type : RadarDatabase.radarTypes) {
            if (AppUtils.isTypeSupported(type.id)) {
                appConfig.filterEnabled[type.id] = true;
            }
        }
        // Type 0 is forced off after the loop because the loop may have enabled it, and no row is
        // ever built for it.
        appConfig.filterEnabled[0] = false;

        // This queues a full rebuild for the next markShown and replaces any flags already
        // pending.
        pendingRefresh = 1;
        setFiltersChanged();
    }

    /**
     * Does nothing when no gift URL is set, matching the hidden donation group.
     */
    void openDonationLink() {
        if (AppUtils.giftUrl != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.giftUrl)));
    }

    void openFacebook() {
        //noinspection ConstantConditions
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Logs a "follow_facebook" analytics event before opening the page given in a string
        // resource.
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent("follow_facebook", null);

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url))));
    }


    /**
     * Restarts the tracker's location handling, resumes GPS, refreshes the values on this screen
     * with flag 2 and rebuilds the main tabs. changeCountry calls it after loading a local
     * database.
     */
    void resetAll() {

        if (GPSTracker.instance != null) {
            GPSTracker.instance.resetLocationStarted();
            GPSTracker.instance.resumeGps();
        }

        // refresh settings
        refreshFlags(2);

        MainActivity.refreshTabs();
    }

    /**
     * Logs a "rate_us" event and opens the store listing.
     */
    void rateApp() {
        //noinspection ConstantConditions
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent("rate_us", null);

        try {
            // The market scheme opens the store app. When no activity handles it,
            // ActivityNotFoundException leads to the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bridemex.radarwarner")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bridemex.radarwarner")));
        }
    }

    /**
     * Fills the multi-select list with names as entries and addresses as values, in the same
     * order, so an index maps a name to its address. Bonded devices are used when at least one
     * exists and the auto-connect feature is enabled. Otherwise the saved list from AppSettings is
     * shown, so saved selections keep their names.
     */
    void updateBluetoothDevices() {

        Set<BluetoothDevice> pairedDevices = BluetoothUtils.getBondedDevices();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> addresses = new ArrayList<>();

        if (pairedDevices.isEmpty() || !FeatureFlags.isFeatureEnabled(getContext(), "gift_bt_auto_connect")) {
            for (BtDevice dev : AppSettings.getBluetoothDevices()) {
                names.add(dev.name);
                addresses.add(dev.address);
            }
        } else {
            for (BluetoothDevice dev : pairedDevices) {
                names.add(dev.getName());
                addresses.add(dev.getAddress());
            }
        }

        btDevicesPref.setEntries(names.toArray(new String[names.size()]));
        btDevicesPref.setEntryValues(addresses.toArray(new String[addresses.size()]));

        // hide list if there are no devices
        btDevicesPref.setVisible(!names.isEmpty());
        btEmptyPref.setVisible(names.isEmpty());
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must pick yes or no.
     */
    void showResetDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.reset_confirm))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.si), new ResetAndReloadClickListener(this))
                .setNegativeButton(getString(R.string.no), new CancelDialogClickListener(this))
                .setTitle(getString(R.string.settings_reset))
                .create()
                .show();
    }

    /**
     * Reads every widget back into AppSettings and saves it. List values become positions through
     * indexOfValue, which falls back to 0.
     */
    void saveSettings() {

        AppSettings appConfig = AppSettings.getInstance();

        appConfig.backgroundGps = backgroundGpsPref.isChecked();
        appConfig.showMap = mapPref.isChecked();
        appConfig.representationSystem = indexOfValue(displaySystemPref, 0);
        appConfig.screenMode = indexOfValue(screenModePref, 0);
        appConfig.radarsMyWay = directionWarningPref.isChecked();
        appConfig.voiceAlerts = voiceWarningPref.isChecked();
        appConfig.usePhoneSpeaker = speakerPref.isChecked();
        appConfig.handsFree = handsfreePref.isChecked();
        appConfig.soundAlerts = soundWarningPref.isChecked();
        appConfig.vibrateAlert = vibrateWarningPref.isChecked();
        appConfig.initialAlertDistance = indexOfValue(alert1DistancePref, 0);
        appConfig.permanentAlertDistance = indexOfValue(permanentDistancePref, 0);
        appConfig.speedAlert = overLimitWarningPref.isChecked();
        appConfig.silenceCall = silenceCallPref.isChecked();
        appConfig.gpsOffAlert = gpsLostPref.isChecked();
        appConfig.speedAlertIndex = indexOfValue(speedLimitPref, 0);
        appConfig.fixedSpeedAlert = speedLimitWarningPref.isChecked();
        appConfig.showOverlay = overlayPref.isChecked();
        // Night mode, auto power off and sound volume are parsed straight from the stored string,
        // so their XML entry values must be numeric strings; anything else makes Integer.parseInt
        // throw NumberFormatException.
        appConfig.nightMode = Integer.parseInt(nightModePref.getValue());
        appConfig.nightModeColor = AppUtils.getNightColorIndex(nightModeColorPref.getValue());
        appConfig.showTraffic = trafficPref.isChecked();
        appConfig.countryChangeAuto = countryChangePref.isChecked();
        appConfig.updateAuto = autoUpdatePref.isChecked();
        appConfig.autoPowerOffTime = Integer.parseInt(autoPowerOffPref.getValue());
        appConfig.soundVolume = Integer.parseInt(soundVolumePref.getValue());
        // Leaves showTrafficCameras unchanged when the switch was not built at the last rebuild.
        if (trafficCamerasPref != null)
            appConfig.showTrafficCameras = trafficCamerasPref.isChecked();

        appConfig.save();
    }

    /**
     * Saves the selected devices and returns true only when at least one is selected. Selections
     * are iterated in the Set's order.
     */
    boolean saveSelectedBtDevices() {

        ArrayList<BtDevice> devices = new ArrayList<>();
        CharSequence[] entries = btDevicesPref.getEntries();
        Set<String> values = btDevicesPref.getValues();

        for (String address : values) {
            int i = btDevicesPref.findIndexOfValue(address);
            // An address missing from the current entries, for example a device no longer bonded,
            // keeps its address as its name.
            String name = i != -1 ? entries[i].toString() : address;

            BtDevice device = new BtDevice(name, address);
            devices.add(device);

            Log.d(TAG, name + " -> " + address);
        }

        AppSettings.saveBluetoothDevices(devices);
        return !devices.isEmpty();
    }

    /**
     * Logs a "share_app" event and sends the share subject and body as plain text through a
     * chooser, so any app that handles ACTION_SEND can be picked.
     */
    void shareApp() {

        //noinspection ConstantConditions
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent("share_app", null);

        Intent emailIntent;
        emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subj));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.mail_body));
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.seleccion_app_mail)));
    }

    public void testSound() {

        // Continues only when a tracker exists and its isReady() returns false.
        if (GPSTracker.instance == null || GPSTracker.instance.isReady())
            return;

        //noinspection ConstantConditions
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent("sound_test", null);

        // pause GpsTracker while testing!
        Log.d("+++ GPS", "PAUSE FOR SOUND TEST");
        // Cancels the resume timer of an earlier test, so only the latest test's delay decides
        // when GPS resumes.
        if (soundTestHandler != null)
            soundTestHandler.removeCallbacksAndMessages(null);
        // Pauses the tracker so that its alerts do not overlap the spoken test message.
        GPSTracker.instance.pauseGps(true);

        GPSTracker.instance.speakText(AppUtils.getString(R.string.sound_test_message));

        soundTestHandler = new Handler();
        // The handler uses the calling thread's looper; after 10000 ms, that is 10 seconds,
        // GpsResumeRunnable runs on that thread.
        soundTestHandler.postDelayed(new GpsResumeRunnable(this), 10000);
    }

    /**
     * Starts a database download only while the shared AdsActivity exists and is not destroyed;
     * DownloadHandler receives the results.
     */
    void checkForUpdates() {
        AdsActivity baseActivity = AdsActivity.getInstance();
        if (baseActivity != null && !baseActivity.wasDestroyed()) {
            DownloadHandler handler = new DownloadHandler(this);
            DatabaseDownloader dd = new DatabaseDownloader(AdsActivity.getInstance(), handler);
            dd.downloadDatabase();
        }
    }

    /**
     * Refreshes some of the settings from the current configuration.
     */
    void refreshSettings() {
        // Updates only six values (background GPS, map, display system, screen mode, traffic and
        // night mode) and leaves the lists and radar rows untouched.
        AppSettings appConfig = AppSettings.getInstance();
        backgroundGpsPref.setChecked(appConfig.backgroundGps);
        mapPref.setChecked(appConfig.showMap);
        displaySystemPref.setValueIndex(appConfig.representationSystem);
        screenModePref.setValueIndex(appConfig.getScreenMode());
        trafficPref.setChecked(appConfig.showTraffic);
        nightModePref.setValueIndex(appConfig.nightMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is set here and cleared in onDestroy, so it is null while the fragment is
        // not created.
        instance = this;

        // The receiver must be registered on the activity's context, so this runs after
        // super.onCreate, once getActivity() returns the host.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(prefReceiver, new IntentFilter("AppFeatureValueChangedMessage"));
        // One receiver is registered for two actions. One unregisterReceiver call in onDestroy
        // removes both registrations.
        getActivity().registerReceiver(btReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        getActivity().registerReceiver(btReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    /**
     * Switches the map country only when the new code is non-null, differs from the current one
     * and is known to AppUtils (getCountryIndex is not -1). Any other input leaves every setting
     * unchanged.
     */
    void changeCountry(String newCountry) {

        String currentCountry = AppSettings.getMapCountry();
        if (newCountry != null && !currentCountry.equals(newCountry) && AppUtils.getCountryIndex(newCountry) != -1) {

            if (GPSTracker.instance != null) {
                // The tracker is paused and its alert state cleared before the database changes,
                // so no alert refers to radars of the old country.
                GPSTracker.instance.pauseGps(true);
                GPSTracker.instance.resetAlertState();
            }

            AppSettings.setMapCountry(newCountry);
            RadarDatabase.setCountry(newCountry);

            // A database check runs when free updates are enabled or when no local file exists for
            // the new country. Otherwise the local file is reloaded and resetAll refreshes the
            // screen and tracker.
            boolean noAutoUpdate = !FeatureFlags.isFeatureEnabled(getContext(), "gift_free_updates");
            if (!noAutoUpdate || !RadarDatabase.isCurrentDbFileAvailable()) {
                // Creates the database directory first, so that a download has somewhere to write.
                File databaseDirFile = new File(AppUtils.dbDirectory);
                if (!databaseDirFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    databaseDirFile.mkdirs();
                }
                // The previous country code is handed to the listener along with the new check.
                AppUtils.checkForDatabaseUpdate(new ConfigLoadListener(this, currentCountry), 5);
            } else {
                RadarDatabase.reload();
                resetAll();
            }
        }
    }

    /**
     * Applies refresh bits: bit 1 rebuilds the hierarchy and bit 2 refreshes the values. The lists
     * are rebuilt only when the country changed since the last call or a full rebuild happened.
     */
    void refreshFlags(int flags) {

        String country = AppSettings.getMapCountry();
        // A null lastCountry counts as a change, so the first call always rebuilds the lists.
        // lastCountry is updated on every call, so only the first refresh after a country change
        // sees it.
        boolean countryChanged = lastCountry == null || !lastCountry.equals(country);
        lastCountry = country;

        // recreate all settings if necessary
        if ((flags & 1) != 0) {
            // Turning flags into 0xFFFF sets bit 2 too, so a full rebuild always ends with
            // updateSettings(true). For example, flags 1 or 3 both rebuild and refill, while flags
            // 2 with the same country calls updateSettings(false).
            flags = 0xFFFF;
            initSettings();
            countryChanged = true;
        }

        // update settings if necessary
        if ((flags & 2) != 0) {
            updateSettings(countryChanged);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so other code stops reaching this fragment as soon as
        // teardown starts.
        instance = null;
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(prefReceiver);
        // This one call removes both of the Bluetooth registrations made in onCreate.
        getActivity().unregisterReceiver(btReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterPrefListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerPrefListener();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d("PREF", "onSharedPreferenceChanged: " + key);

        // All preference values are copied into AppSettings before any key-specific reaction, so the
        // branches below read current values.
        saveSettings();
        AppSettings appConfig = AppSettings.getInstance();

        // Applies the new screen mode at once, using the value saveSettings just stored.
        if (key.equals("key_modo_pantalla")) {
            AppUtils.applyScreenMode(appConfig.screenMode);
        } else if (key.equals("key_mapa")) {
            // Marks the filters changed so that the tracker restarts its location handling when
            // this screen is hidden.
            setFiltersChanged(); // toggle map
        } else if (key.equals("key_show_overlay")) {
            // check for the permission and update the overlay
            if (AppUtils.canDrawOverlays()) {
                if (GPSTracker.instance != null)
                    GPSTracker.instance.updateOverlayVisibility();
            } else if (appConfig.showOverlay) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.permision_warning)
                        .setMessage(R.string.overlay_permission_message)
                        .setPositiveButton(android.R.string.ok, new OverlayPermissionListener(this))
                        .setNegativeButton(android.R.string.cancel, new RadarNegativeListener(this))
                        .setOnCancelListener(new RadarCancelListener(this)).create()
                        .show();
            }
        } else if (key.equals("key_settings_traffic")) {
            RadarMainFragment.applyTrafficGlobal(appConfig.showTraffic);
        } else if (key.equals("key_settings_night_mode")) {
            // Both the night mode key and the night colour key apply the night mode globally.
            RadarMainFragment.applyNightModeGlobal(appConfig.nightMode);
        } else if (key.equals("key_settings_night_mode_color")) {
            RadarMainFragment.applyNightModeGlobal(appConfig.nightMode);
        } else if (key.equals("key_settings_country_change_auto")) {
            // Switching auto country change on moves the map to the device's country at once;
            // switching it off changes nothing.
            if (appConfig.countryChangeAuto) {
                changeCountry(AppUtils.getDeviceCountry(getContext()));
            }
        } else if (key.equals(btDevicesPref.getKey())) {
            // Applies the Bluetooth devices only when at least one is selected, though the empty
            // selection is still saved.
            if (saveSelectedBtDevices()) {
                AppUtils.applyBluetoothDevices(getContext());
            }
        } else if (key.equals(soundVolumePref.getKey())) {
            // The volume goes to the tracker through appConfig.getAlertVolume(), not as the raw
            // list value.
            if (GPSTracker.instance != null)
                GPSTracker.instance.setSoundVolume(appConfig.getAlertVolume());
        } else if (key.equals(soundWarningPref.getKey())) {
            // Turning a warning switch on plays a sample of that warning; turning it off plays
            // nothing.
            if (soundWarningPref.isChecked()) {
                playSound(R.raw.beep_prox);
            }
        } else if (key.equals(overLimitWarningPref.getKey())) {
            if (overLimitWarningPref.isChecked()) {
                playSound(R.raw.radar_speed_limit_warning);
            }
        } else if (key.equals(speedLimitWarningPref.getKey())) {
            if (speedLimitWarningPref.isChecked()) {
                playSound(R.raw.road_speed_limit_warning);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Clears queued flags, because the full rebuild requested next already covers them.
        pendingRefresh = 0;
        refreshFlags(1);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        String key = preference.getKey();
        if (key != null) {
            Log.d("PREF", "onPreferenceTreeClick: " + key);
        }

        if (key != null) {
            switch (key) {
                case "key_update_database":
                    // Starts a database update check; StateChangeListener receives the outcome.
                    AppUtils.checkForDatabaseUpdate(new StateChangeListener(this), 1);
                    break;
                case "key_reset":
                    showResetDialog();
                    break;
                case "key_recomendar":
                    shareApp();
                    break;
                case "key_siguenos_fb":
                    openFacebook();
                    break;
                case "key_puntuanos":
                    rateApp();
                    break;
                case "key_gas":
                    openDonationLink();
                    break;
                case "key_map_country":
                    AppUtils.showCountrySelection(new ItemSelectionListener(this));
                    break;
                case "key_fullversion":
                    startActivity(new Intent(getContext(), GoProActivity.class));
                    break;
                case "key_locked":
                    // Returning true consumes the tap, so super.onPreferenceTreeClick is not
                    // called for locked rows.
                    startActivity(new Intent(getContext(), GoProActivity.class));

                    return true;

                case "key_screen_fijos":
                    // Opens the filter screen for type 2; the type 1 case below also shows an
                    // explanation dialog over the pushed screen.
                    getHostCallback().pushFragment(RadarFiltersFragment.newInstance(2));
                    break;
                case "key_screen_camuflados":
                    getHostCallback().pushFragment(RadarFiltersFragment.newInstance(1));

                    //noinspection ConstantConditions

                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.warning)
                            .setMessage(R.string.mobile_radar_filters_explain)
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show();
                    break;
                default:

                    if (key.startsWith("key_chk_radar_")) {
                        // The switch has already toggled when the tap arrives here, so isChecked()
                        // gives the new state.
                        boolean enabled = ((SwitchPreferenceCompat) preference).isChecked();
                        // Strips the 14-character "key_chk_radar_" prefix; for example
                        // "key_chk_radar_7" gives type id 7.
                        int typeId = Integer.valueOf(key.substring(14));
                        AppSettings.getInstance().filterEnabled[typeId] = enabled;

                        setFiltersChanged();
                        // Other screens learn of the filter change through a local broadcast, and
                        // the setting is saved right away.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("RadarFiltersChangedMessage"));
                        // Type 11 (user alerts) also rebuilds the tabs.
                        if (typeId == 11)
                            MainActivity.refreshTabs();

                        AppSettings.getInstance().save();

                    } else if (key.equals("key_show_traffic_cameras")) {
                        //noinspection ConstantConditions
                        setFiltersChanged();
                        // Marks the filters changed, broadcasts the same filter message and saves,
                        // as the per-type switches do.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("RadarFiltersChangedMessage"));
                        AppSettings.getInstance().save();

                    } else if (key.equals("key_prueba_sonido")) {

                        //noinspection ConstantConditions
                        if (GPSTracker.instance != null && GPSTracker.instance.shouldAlert()) {
                            Locale locale = GPSTracker.instance.getTtsLocale();
                            String ttsEngine = GPSTracker.instance.ttsEngine;
                            TtsUtil.checkTtsData(getContext(), locale, ttsEngine, new ErrorDialogCallback(this));
                        }

                    } else if (key.equals("key_privacy")) {

                        //noinspection ConstantConditions
                        AppUtils.getConsentForm(getContext())
                                .build().show();

                    } else if (key.equals(btEmptyPref.getKey())) {

                        //noinspection ConstantConditions
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.bluetooth_auto_start)
                                .setMessage(R.string.bt_no_devices)
                                .setPositiveButton(R.string.ok, null)
                                .show();

                    } else if (key.equals("key_customer_service")) {

                        //noinspection ConstantConditions
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        // The empty mailto URI limits ACTION_SENDTO to email apps; the address and
                        // the system info are passed as extras.
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                        intent.putExtra(Intent.EXTRA_TEXT, buildSystemInfo());
                        // The activity is started only when an app can handle the intent, because
                        // startActivity would otherwise throw ActivityNotFoundException.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
            }
        }

        // Every key except "key_locked" also reaches the base class handling.
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Looks up the preference by key and hands it to lockIfNotBought with the given feature name.
     */
    void setSummaryByKey(String key, String extra) {
        Preference pref = findPreference(key);
        lockIfNotBought(pref, extra);
    }

    /**
     * A null extra locks the preference when AppUtils.isPro() is true; a non-null extra locks it
     * when that feature is not enabled. A locked preference is either hidden or rekeyed to
     * "key_locked" with the lock widget, so later taps open GoProActivity and code that matches on
     * the old key no longer sees it.
     */
    void lockIfNotBought(Preference pref, String extra) {
        if (extra == null ? AppUtils.isPro() : !FeatureFlags.isFeatureEnabled(getContext(), extra)) {
            if (Ads.isHideLockedOptions()) {
                pref.setVisible(false);
            } else {
                pref.setKey("key_locked");
                pref.setWidgetLayoutResource(R.layout.locked_widget);
            }
        }
    }

    /**
     * Passes a null feature name, so the lock depends only on AppUtils.isPro().
     */
    void setEnabledByKey(String key) {
        setSummaryByKey(key, null);
    }

    /**
     * Despite its name this sets visibility: a category and each of its children become visible or
     * hidden together. A key that is not found is ignored.
     */
    void setEnabledState(String key, boolean enabled) {

        Preference preference = findPreference(key);
        if (preference != null) {
            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;
                for (int i = category.getPreferenceCount() - 1; i >= 0; --i) {
                    Preference child = category.getPreference(i);
                    child.setVisible(enabled);
                }
            }

            preference.setVisible(enabled);
        }
    }

    /**
     * Turns the list's current value into its position. When the value is not among the entry
     * values, findIndexOfValue returns -1, and the mismatch is reported to CrashReporter before
     * defaultValue is returned.
     */
    private int indexOfValue(ListPreference pref, int defaultValue) {
        int index = pref.findIndexOfValue(pref.getValue());
        if (index == -1) {
            CrashReporter.reportSettings(getContext(), new Exception("Invalid ListPreference value: " + pref.getValue()));
            index = defaultValue;
        }

        return index;
    }

}
