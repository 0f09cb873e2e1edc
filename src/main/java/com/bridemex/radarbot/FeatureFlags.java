package com.bridemex.radarbot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FeatureFlags {

    /** Internal preference for feature storage */
    private static SharedPreferences getFeaturePrefs(Context context) {
        return context.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE);
    }

    /** Disables a given feature */
    public static boolean disableFeature(Context context, String name) {
        return setFeature(context, name, false);
    }

    /** Enables a given feature */
    public static boolean enableFeature(Context context, String name) {
        return setFeature(context, name, true);
    }

    /** Query for a feature enabled state */
    public static boolean isFeatureEnabled(Context context, String name) {

        // Without ads every feature is enabled
        if (!AppUtils.adsEnabled())
            return true;

        return getFeaturePrefs(context).getBoolean(name, false);
    }

    /** Changes the feature flag state. Returns true if changed */
    public static boolean setFeature(Context context, String name, boolean enabled) {
        // The comparison uses isFeatureEnabled, so with ads off every feature reads as enabled and
        // enabling it stores nothing.
        boolean changed = isFeatureEnabled(context, name) != enabled;
        if (changed) {
            getFeaturePrefs(context).edit().putBoolean(name, enabled).apply();

            // Notify feature changed
            Intent intent = new Intent("AppFeatureValueChangedMessage");
            // The broadcast is only sent on a real change, so listeners never see a notification
            // for a no-op set.
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        }
        return changed;
    }
}
