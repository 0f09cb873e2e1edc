// Stand-in for Crashlytics (com.crashlytics.android): no crash-report server here, so keys,
// breadcrumbs and non-fatal exceptions are written to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
