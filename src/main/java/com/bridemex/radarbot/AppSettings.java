/*
 * Keeps the radar app's user settings in one lazily created instance whose public fields mirror
 * the private preferences file "settings_radar". load() fills every field from its key, or from a
 * default when the key is absent, after wiping stored settings whenever the saved schema version
 * is not 8. save() writes the fields back in one editor and stamps version 8. Static helpers store
 * a string list as a length key plus indexed keys; the paired Bluetooth devices use them.
 * isRadarEnabled answers alerts through per-type flags and two per-speed-limit maps. load and save
 * are synchronized on the instance.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.database.RadarType;

import java.util.ArrayList;
import java.util.List;

public class AppSettings  {
    /**
     * Returned by getMapCountry when no country has been stored.
     */
    public static final String defaultCountry = null;

    private static AppSettings instance = null;

    public static int[] alertDistances;
    public static int[] distanceLevels;
    /**
     * getSpeedAlertValue indexes this array with speedAlertIndex, so it must be filled before that
     * call.
     */
    public static int[] speedValues;

    private Context context;

    /**
     * load always sets this to true and ignores the stored value, while save still writes it under
     * m_bBackgroundGPS.
     */
    public boolean backgroundGps;
    public boolean showMap;
    public int representationSystem;
    public int screenMode;
    public boolean radarsMyWay;
    public boolean voiceAlerts;
    public boolean soundAlerts;
    public boolean vibrateAlert;
    public int initialAlertDistance;
    public int permanentAlertDistance;
    public boolean speedAlert;
    public boolean silenceCall;
    public boolean gpsOffAlert;
    public int speedAlertIndex;
    public boolean fixedSpeedAlert;
    /**
     * Indexed by RadarType.id, so every id must be below 12. load forces index 0 to false.
     */
    public boolean[] filterEnabled = new boolean[12];
    /**
     * Maps a speed limit to whether fixed radars with that limit alert; isRadarEnabled uses it for
     * kind 2.
     */
    public SparseBooleanArray fixedRadarFilters = new SparseBooleanArray();
    /**
     * Same shape as fixedRadarFilters, but used for kind 1.
     */
    public SparseBooleanArray jammerRadarFilters = new SparseBooleanArray();
    public boolean showTrafficCameras;
    public boolean showOverlay;
    public boolean usePhoneSpeaker;
    public boolean handsFree;
    public int nightMode;
    public int nightModeColor;
    public boolean showTraffic;
    public boolean countryChangeAuto;
    public boolean updateAuto;
    public int autoPowerOffTime;
    /**
     * Levels 0, 1 and 2 are turned into a volume by getAlertVolume.
     */
    public int soundVolume;

    /**
     * Calls RadarDatabase.getInstance() before load(), which reads RadarDatabase.radarTypes and
     * warningSpeeds.
     */
    private AppSettings(Context context) {
        this.context = context;
        RadarDatabase.getInstance();
        load();
    }

    /**
     * Every setting except the upgrade flag lives in this private file; resetPreferences keeps
     * that flag in the default shared preferences instead.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings_radar", Context.MODE_PRIVATE);
    }

    /**
     * Pairs the stored name and address lists by index. If their lengths differ, it returns an
     * empty list rather than mismatched pairs.
     */
    public static List<BtDevice> getBluetoothDevices() {
        ArrayList<BtDevice> devices = new ArrayList<>();

        List<String> names = loadStringList(AppSettings.getPreferences(RadarApp.getAppContext()),   "bt_devices_name");
        List<String> addrs = loadStringList(AppSettings.getPreferences(RadarApp.getAppContext()),   "bt_devices_address");

        if (names.size() == addrs.size()) {
            devices.ensureCapacity(names.size());
            for (int i = 0; i < names.size(); ++i) {
                devices.add(new BtDevice(names.get(i), addrs.get(i)));
            }
        }

        return devices;
    }

    /**
     * A null or empty list removes both stored lists. Otherwise the names and addresses are
     * written as parallel lists, so index i in each refers to the same device.
     */
    public static void saveBluetoothDevices(List<BtDevice> devices) {
        if (devices == null || devices.isEmpty()) {
            clearStringList(AppSettings.getPreferences(RadarApp.getAppContext()),   "bt_devices_name");
            clearStringList(AppSettings.getPreferences(RadarApp.getAppContext()),   "bt_devices_address");
        }
        else {
            ArrayList<String> addrs = new ArrayList<>(devices.size());
            ArrayList<String> names = new ArrayList<>(devices.size());
            for (BtDevice device : devices) {
                names.add(device.name);
                addrs.add(device.address);
            }

            saveStringList(AppSettings.getPreferences(RadarApp.getAppContext()),   "bt_devices_name", names);
            saveStringList(AppSettings.getPreferences(RadarApp.getAppContext()),   "bt_devices_address", addrs);
        }
    }

    /**
     * Uses the stored length to find the keys to remove. For example, key "bt_devices_name" with
     * length 2 removes bt_devices_name_length, bt_devices_name_1 and bt_devices_name_0. An absent
     * or zero length removes nothing.
     */
    public static void clearStringList(SharedPreferences preferences, String key) {

        int length = preferences.getInt(key + "_length", 0);
        if (length != 0) {
            SharedPreferences.Editor editor = preferences.edit();

            editor.remove(key + "_length");

            for (int i = length - 1; i >= 0; --i) {
                editor.remove(key + "_" + i);
            }

            editor.apply();
        }
    }

    /**
     * Clears first so that a shorter list leaves no stale key_i entries from a longer one. A null
     * or empty list leaves nothing stored.
     */
    public static void saveStringList(SharedPreferences preferences, String key, List<String> list) {

        clearStringList(preferences, key);

        if (list != null && !list.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt(key + "_length", list.size());
            int i = 0;
            for (String value : list) {
                editor.putString(key + "_" + i, value);
                ++i;
            }

            editor.apply();
        }
    }

    /**
     * Returns a new list with one entry per stored index, or an empty list when no length is
     * stored. A missing index key gives a null element.
     */
    public static List<String> loadStringList(SharedPreferences preferences, String key) {
        List<String> list = new ArrayList<>();

        int length = preferences.getInt(key + "_length", 0);
        if (length != 0) {
            for (int i = 0; i < length; ++i) {
                list.add(preferences.getString(key + "_" + i, null));
            }
        }
        return list;
    }

    public static AppSettings getInstance() {
        if (instance == null) instance = new AppSettings(RadarApp.getAppContext());
        return instance;
    }

    /**
     * Reads the stored value directly; there is no field for the map country.
     */
    public static String getMapCountry() {
        return getPreferences(RadarApp.getAppContext()).getString("m_sMapCountry", defaultCountry);
    }

    public static void setMapCountry(String country) {
        SharedPreferences settings = getPreferences(RadarApp.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("m_sMapCountry", country);
        editor.apply();
    }

    /**
     * Reads the stored value, so it reflects the last save() rather than any unsaved change to the
     * updateAuto field.
     */
    public static boolean isUpdateAuto() {
        return getPreferences(RadarApp.getAppContext()).getBoolean("m_bUpdateAuto", true);
    }

    /**
     * A stored -1 counts as unset. For example, m_iScreenMode stored as -1 yields the default 0.
     */
    private int getIntOrDefault(SharedPreferences preferences, String key, int defVal) {
        int val = preferences.getInt(key, defVal);
        if (val == -1) return defVal;
        else return val;
    }

    /**
     * Parses the "speed,flag;speed,flag" format written by saveFilters. For example, "50,1;80,0"
     * gives 50→true and 80→false, because substring(0, length-2) drops the ",1" or ",0" suffix. An
     * absent key returns defVal, and a non-numeric speed throws NumberFormatException.
     */
    private
    SparseBooleanArray loadFilters(SharedPreferences preferences, String key, SparseBooleanArray defVal) {
        SparseBooleanArray array = null;

        String filterString = preferences.getString(key, null);
        if (filterString != null) {
            String[] filters = filterString.split(";");
            array = new SparseBooleanArray(filters.length);

            for (String filter : filters) {
                int speed = Integer.valueOf(filter.substring(0, filter.length() - 2));
                boolean value = filter.charAt(filter.length() - 1) == '1';
                array.put(speed, value);
            }
        }
        if (array == null) return defVal;
        return array;
    }

    /**
     * Defaults for each warning speed: fixed radars alert, jammer radars do not.
     */
    private void resetFilters() {
        fixedRadarFilters = new SparseBooleanArray();
        jammerRadarFilters = new SparseBooleanArray();

        for (int i = 0; i < RadarDatabase.warningSpeeds.length; ++i) {
            int speed = RadarDatabase.warningSpeeds[i];
            fixedRadarFilters.put(speed, true);
            jammerRadarFilters.put(speed, false);
        }
    }

    synchronized public void load() {
        SharedPreferences preferences = getPreferences(context);

        // If the version is missing or differs, every stored key is wiped, so each read below
        // falls back to its default. The version is then stamped so the wipe does not repeat.
        int savedVersion = preferences.getInt("AppSettingsVersionKey", -1);
        if (savedVersion != 8) {
            resetPreferences(false);
            preferences.edit().putInt("AppSettingsVersionKey", 8).apply();
        }

        backgroundGps = true;

        showMap = preferences.getBoolean("m_bShowMap", true);
        representationSystem = getIntOrDefault(preferences, "m_iRepresentationSystem", 0);
        screenMode = getIntOrDefault(preferences, "m_iScreenMode", 0);
        nightMode = preferences.getInt("m_iNightMode", 0);

        radarsMyWay = preferences.getBoolean("m_bRadarsMyWay", true);
        voiceAlerts = preferences.getBoolean("m_bAvisosVoz", true);
        soundAlerts = preferences.getBoolean("m_bAvisosSonoros", true);
        vibrateAlert = preferences.getBoolean("m_bAvisoVibrador", false);
        initialAlertDistance = getIntOrDefault(preferences, "m_iDistAvisoInicial", 0);
        permanentAlertDistance = getIntOrDefault(preferences, "m_iDistAvisoPermanente", 0);
        speedAlert = preferences.getBoolean("m_bAvisoSpeed", true);
        silenceCall = preferences.getBoolean("m_bSilenciarLlamada", true);
        gpsOffAlert = preferences.getBoolean("m_bAvisoGPS_Off", true);
        speedAlertIndex = getIntOrDefault(preferences, "m_iVelocidadAviso", 0);
        fixedSpeedAlert = preferences.getBoolean("m_bAvisoVelocidadFija", false);

        for (RadarType radarType : RadarDatabase.radarTypes) {
            // The default is per type, taken from AppUtils.isTypeDisabledByDefault.
            boolean defVal = !AppUtils.isTypeDisabledByDefault(radarType.id);
            filterEnabled[radarType.id] = preferences.getBoolean(getFilterKey(radarType), defVal);
        }

        // Type 0 is always disabled
        filterEnabled[0] = false;

        fixedRadarFilters = loadFilters(preferences, "m_bFiltersRadarFijo", null);
        jammerRadarFilters = loadFilters(preferences, "m_bFiltersRadarCamuflado", null);
        // If either map is missing, both are reset together, so the two maps always come from the
        // same source.
        if (fixedRadarFilters == null || jammerRadarFilters == null) {
            resetFilters();
        }

        showTrafficCameras = preferences.getBoolean("m_bShowTrafficCameras", true);
        showOverlay = preferences.getBoolean("m_bShowOverlay", false);
        usePhoneSpeaker = preferences.getBoolean("m_usePhoneSpeaker", false);
        handsFree = preferences.getBoolean("m_handsfree", false);
        nightMode = preferences.getInt("m_iNightMode", 0);
        nightModeColor = preferences.getInt("m_iNightModeColor", 0);
        showTraffic = preferences.getBoolean("m_bShowTraffic", false);
        countryChangeAuto = preferences.getBoolean("m_bCountryChangeAuto", true);
        updateAuto = preferences.getBoolean("m_bUpdateAuto", true);
        autoPowerOffTime = preferences.getInt("m_iAutoPowerOffTime", 1);
        soundVolume = preferences.getInt("m_iSoundVolume", 1);

        Log.d("LOAD", "SETTINGS --------------------------");

         onSettingsChanged();
    }

    /**
     * Writes every field in one editor, plus the current map country and the schema version, so a
     * later load() does not wipe the values.
     */
    synchronized public void save() {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("m_bBackgroundGPS", backgroundGps);
        editor.putString("m_sMapCountry", getMapCountry());
        editor.putBoolean("m_bShowMap", showMap);
        editor.putInt("m_iRepresentationSystem", representationSystem);
        editor.putInt("m_iScreenMode", screenMode);
        editor.putInt("m_iNightMode", nightMode);
        editor.putBoolean("m_bRadarsMyWay", radarsMyWay);
        editor.putBoolean("m_bAvisosVoz", voiceAlerts);
        editor.putBoolean("m_bAvisosSonoros", soundAlerts);
        editor.putBoolean("m_bAvisoVibrador", vibrateAlert);
        editor.putInt("m_iDistAvisoInicial", initialAlertDistance);
        editor.putInt("m_iDistAvisoPermanente", permanentAlertDistance);
        editor.putBoolean("m_bAvisoSpeed", speedAlert);
        editor.putBoolean("m_bSilenciarLlamada", silenceCall);
        editor.putBoolean("m_bAvisoGPS_Off", gpsOffAlert);
        editor.putInt("m_iVelocidadAviso", speedAlertIndex);
        editor.putBoolean("m_bAvisoVelocidadFija", fixedSpeedAlert);

        for (int i = 0; i < RadarDatabase.radarTypes.size(); ++i) {
            RadarType radarType = RadarDatabase.radarTypes.get(i);
            editor.putBoolean(getFilterKey(radarType), filterEnabled[radarType.id]);
        }

        saveFilters(editor, "m_bFiltersRadarFijo", fixedRadarFilters);
        saveFilters(editor, "m_bFiltersRadarCamuflado", jammerRadarFilters);

        editor.putBoolean("m_bShowTrafficCameras", showTrafficCameras);
        editor.putBoolean("m_bShowOverlay", showOverlay);
        editor.putBoolean("m_usePhoneSpeaker", usePhoneSpeaker);
        editor.putBoolean("m_handsfree", handsFree);
        editor.putInt("m_iNightMode", nightMode);
        editor.putInt("m_iNightModeColor", nightModeColor);
        editor.putBoolean("m_bShowTraffic", showTraffic);
        editor.putBoolean("m_bCountryChangeAuto", countryChangeAuto);
        editor.putBoolean("m_bUpdateAuto", updateAuto);
        editor.putInt("m_iAutoPowerOffTime", autoPowerOffTime);
        editor.putInt("m_iSoundVolume", soundVolume);
        editor.putInt("AppSettingsVersionKey", 8);
        editor.apply();

        Log.d("SAVE", "SETTINGS --------------------------");

        onSettingsChanged();
    }

    /**
     * Empty; called at the end of both load() and save().
     */
    public void onSettingsChanged() {
    }

    public int getScreenMode() {
        return screenMode;
    }

    /**
     * Level 0 gives 0, level 1 gives 0.5, and level 2 or any other value gives full volume 1.
     */
    public float getAlertVolume() {
        switch (soundVolume) {
            case 0:
                return 0f;
            case 1:
                return 0.5f;
            case 2:
                return 1f;
        }
        return 1f;
    }

    /**
     * speedAlertIndex must be a valid index into speedValues.
     */
    public int getSpeedAlertValue() {
        return speedValues[speedAlertIndex];
    }

    public void resetToDefaults() {
        resetPreferences(true);
    }

    /**
     * Inverse of loadFilters. For example, {50→true, 80→false} becomes "50,1;80,0", with keys in
     * the ascending order SparseBooleanArray keeps.
     */
    private void saveFilters(SharedPreferences.Editor editor, String key, SparseBooleanArray filters) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < filters.size(); ++i) {
            int key_ = filters.keyAt(i);
            boolean value = filters.valueAt(i);
            if (i != 0) builder.append(';');
            builder.append(key_);
            builder.append(',');
            builder.append(value ? '1' : '0');
        }
        editor.putString(key, builder.toString());
    }

    /**
     * Reads the map country and the upgrade flag before clearing both preference files, then
     * writes them back, so those two survive a reset. With load true, load() finds no version key,
     * wipes once more and then stamps 8.
     */
    public void resetPreferences(boolean load) {
        String mapCountry = getMapCountry();
        boolean upgraded = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PRO_UPGRADE_PREF_KEY", false);
        getPreferences(context).edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().putBoolean("PRO_UPGRADE_PREF_KEY", upgraded).apply();
        setMapCountry(mapCountry);
        if (load) load();
    }

    /**
     * Preference key for a type's on/off flag, built from RadarType.type rather than its id.
     */
    String getFilterKey(RadarType radarType) {
        return "KEY_" + radarType.type;
    }

    public boolean isCameraEnabled(RadarAlert camera) {
        return isRadarEnabled(camera.kind, camera.limit);
    }

    /**
     * For kinds 1 and 2 this looks up limit 0 in the speed maps. That yields false unless a 0
     * entry is stored.
     */
    public boolean isTypeEnabled(int kind) {
        return isRadarEnabled(kind, 0);
    }

    /**
     * Kind 1 uses the jammer map and kind 2 the fixed map; a limit missing from the map gives
     * false. Any other kind reads filterEnabled, so it must be below 12. For example, kind 2 with
     * limit 80 after resetFilters gives true if 80 is one of the warning speeds.
     */
    public boolean isRadarEnabled(int kind, int limit) {
        switch (kind) {
            case 1:
                return jammerRadarFilters.get(limit);
            case 2:
                return fixedRadarFilters.get(limit);
        }
        return filterEnabled[kind];
    }

}
