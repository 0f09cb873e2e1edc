/*
 * Builds its switch list at runtime. onCreatePreferences picks the filter set and key prefix from
 * the type argument, then adds one switch per entry of RadarDatabase.warningSpeeds, keyed as
 * prefix plus speed. A tap parses the speed back out of the key, stores the switch state in the
 * filter set, saves AppSettings and broadcasts RadarFiltersChangedMessage. If anything changed,
 * onDestroy clears the tracker's locationStarted flag.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.database.RadarType;
import com.bridemex.radarwarner.R;

import app.util.StringUtils;

/**
 * One switch per warning speed for radar type 1 or 2, backed by the matching filter set in
 * AppSettings.
 */
public class RadarFiltersFragment extends BasePreferenceFragment {

    private int type;
    /**
     * Points at the set held inside AppSettings, so a put here changes the settings object itself
     * before save.
     */
    private SparseBooleanArray filterSet;
    /**
     * Example: prefix key_chk_speed_fijos_ with speed 120 gives the key key_chk_speed_fijos_120.
     */
    private String keyPrefix;
    private boolean changed;

    private void markChanged() {
        changed = true;
    }

    /**
     * The type travels in the arguments bundle, so it is still there when the fragment is
     * re-created.
     */
    public static RadarFiltersFragment newInstance(int type) {
        RadarFiltersFragment f = new RadarFiltersFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tracker's locationStarted flag is cleared only after at least one toggle; with no
        // running tracker nothing happens.
        if (changed) {
            GPSTracker tracker = GPSTracker.instance;
            if (tracker != null) {
                tracker.locationStarted = false;
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(R.xml.radar_settings, rootKey);
        type = getArguments().getInt("type");

        // Only types 1 and 2 set filterSet and keyPrefix, and the loop below needs both.
        switch (type) {
            case 1:
                filterSet = AppSettings.getInstance().jammerRadarFilters;
                keyPrefix = "key_chk_speed_camuflados_";
                break;
            case 2:
                filterSet = AppSettings.getInstance().fixedRadarFilters;
                keyPrefix = "key_chk_speed_fijos_";
                break;
        }

        PreferenceScreen screen = this.findPreference("key_preference_screen");
        // The themed context makes every new switch use the SwitchPreferenceCompat style.
        Context ctx = new ContextThemeWrapper(getContext(), R.style.Preference_SwitchPreferenceCompat);
        RadarType radarType = RadarDatabase.getInstance().getRadarTypeById(type);

        // One switch per warning speed; speed 0 stands for variable speed limits
        for (int speed : RadarDatabase.warningSpeeds) {
            String summary = speed != 0 ? StringUtils.format("%s %s", speed, RadarDatabase.getInstance().getSpeedUnit()) : getString(R.string.variable_speed);
            SwitchPreferenceCompat prefSwitch = new SwitchPreferenceCompat(ctx);
            prefSwitch.setKey(keyPrefix + speed);

            // An icon id of 0 means there is no icon, so the switch is left without one.
            int iconResId = radarType.getIconRes(speed);
            if (iconResId != 0) {
                prefSwitch.setIcon(iconResId);
            }

            prefSwitch.setTitle(summary);
            // A speed missing from the sparse set reads as false, so its switch starts off.
            boolean checked = filterSet.get(speed);
            prefSwitch.setChecked(checked);
            screen.addPreference(prefSwitch);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Every preference on this screen is expected to be one of the switches added above.
        SwitchPreferenceCompat prefSwitch = (SwitchPreferenceCompat) preference;
        // Example: the key key_chk_speed_camuflados_0 gives speed 0, the variable-limit entry.
        int speed = Integer.valueOf(prefSwitch.getKey().substring(keyPrefix.length()));
        // The switch has already toggled when this runs, so isChecked gives the new state.
        filterSet.put(speed, prefSwitch.isChecked());
        AppSettings.getInstance().save();

        this.markChanged();

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("RadarFiltersChangedMessage"));

        return super.onPreferenceTreeClick(preference);
    }


}
