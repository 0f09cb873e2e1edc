/*
 * Wraps Crashlytics so the app can attach keys, breadcrumb logs and caught exceptions to crash
 * reports. reportSettings first writes the distance and speed arrays from AppSettings as tagged
 * log lines. If a RadarSettingsFragment instance exists, it also writes that screen's three list
 * preferences. It then records the exception. The two formatting helpers write the text null for a
 * null array or preference instead of failing.
 */
package com.bridemex.radarbot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.preference.ListPreference;

import com.crashlytics.android.Crashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReporter {

    @SuppressLint("SimpleDateFormat")
    private static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ", Locale.ENGLISH);

    /**
     * The log lines are written before recordException, so they go out with this exception's
     * report.
     */
    public static void reportSettings(Context context, Exception e) {
        CrashLog.logTagged("SettingsException", formatIntArray("AppSettings.Distancias_Aviso_Inicial", AppSettings.alertDistances));
        CrashLog.logTagged("SettingsException", formatIntArray("AppSettings.Distancias_Aviso_Final", AppSettings.distanceLevels));
        CrashLog.logTagged("SettingsException", formatIntArray("AppSettings.UserSpeedLimit", AppSettings.speedValues));
        RadarSettingsFragment settingsFragment = RadarSettingsFragment.instance;
        // The preference lines are skipped while no settings screen instance exists.
        if (settingsFragment != null) {
            CrashLog.logTagged("SettingsException", formatListPreference("SettingsFragment.DistAvisoInicial", settingsFragment.alert1DistancePref));
            CrashLog.logTagged("SettingsException", formatListPreference("SettingsFragment.DistAvisoPermanente", settingsFragment.permanentDistancePref));
            CrashLog.logTagged("SettingsException", formatListPreference("SettingsFragment.UserSpeedLimit", settingsFragment.speedLimitPref));
        }

        recordException(e);
    }

    public static void setKeyString(String key, String value) {
        Crashlytics.setString(key, value);
    }

    public static void setKeyInt(String key, int value) {
        Crashlytics.setInt(key, value);
    }

    public static void setKeyBoolean(String key, boolean value) {
        Crashlytics.setBool(key, value);
    }

    public static void setKeyDate(String key, long value) {
        // value is epoch milliseconds, stored as day-month-year hour:minute:second text rather
        // than as a number.
        Crashlytics.setString(key, dateFormat.format(new Date(value)));
    }

    public static void recordException(Exception e) {
        Crashlytics.logException(e);
    }

    /**
     * Example: name X with {100, 200} gives "X = [100, 200]". An empty array gives "X = []", and a
     * null array gives "X = null".
     */
    private static String formatIntArray(String name, int value[]) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(" = ");
        if (value == null) {
            sb.append("null");
        } else {
            sb.append('[');
            for (int i = 0; i < value.length; i++) {
                sb.append(value[i]);
                if (i < (value.length - 1)) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        }

        return sb.toString();
    }

    /**
     * Writes the current value, then each entryValue:entry pair. Example: value 2 with entries {A,
     * B} and values {1, 2} gives "name = 2 -> [1:A, 2:B]".
     */
    private static String formatListPreference(String name, ListPreference pref) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (pref == null) {
            sb.append(" = null");
        } else {
            sb.append(String.format(" = %s -> [", pref.getValue()));
            CharSequence entries[] = pref.getEntries();
            CharSequence entryValues[] = pref.getEntryValues();
            // Only when both arrays are null is the bracket content the word null; a single null
            // array counts as length 0.
            if (entries == null && entryValues == null) {
                sb.append("null");
            } else {
                int entriesLength = entries == null ? 0 : entries.length;
                int entryValuesLength = entryValues == null ? 0 : entryValues.length;
                // The loop runs to the longer array, and the shorter side prints null at the
                // missing positions. Example: 3 values and 2 entries end with "3:null".
                int count = Math.max(entriesLength, entryValuesLength);

                for (int i = 0; i < count; i++) {
                    CharSequence entryValue = i < entryValuesLength ? entryValues[i] : "null";
                    CharSequence entry = i < entriesLength ? entries[i] : "null";
                    sb.append(entryValue);
                    sb.append(':');
                    sb.append(entry);
                    if (i < (count - 1)) {
                        sb.append(", ");
                    }
                }
            }
            sb.append(']');
        }

        return sb.toString();
    }

    /**
     * Sends log lines to Crashlytics as the priority name from Fabric's CommonUtils, a slash, the
     * tag, a space and the message.
     */
    public static final class CrashLog {

        public static void logTagged(String tag, String message) {
            // Every tagged line is logged at debug priority.
            logLevel(Log.DEBUG, tag, message);
        }

        public static void logLevel(int level, String tag, String message) {
            Crashlytics.log(io.fabric.sdk.android.services.common.CommonUtils.logPriorityToString(level) + "/" + tag + " " + message);
        }
    }
}
