/*
 * Helpers for push-message gifts: read the TYPE and GIFT_ID strings from a message's extras, pass
 * a gift id to FeatureFlags.enableFeature, and log an analytics event named get_ plus the id when
 * that call returns true. Every event goes through one Firebase Analytics call with an optional
 * parameter bundle.
 */
package com.bridemex.radarbot.firebaseNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarbot.FeatureFlags;

public class FcmGifts {

    private static final String logTag = "a";

    public static SharedPreferences getPrefs(Context c) {
        return c.getSharedPreferences("FCM_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Bundle.getString returns null when the key is absent, so callers must handle a null type;
     * extras itself must not be null.
     */
    public static String getType(Bundle extras) {
        String type = extras.getString("TYPE");
        return type;
    }

    public static String getGiftId(Bundle extras) {
        String type = extras.getString("GIFT_ID");
        return type;
    }

    /**
     * Returns true only when enableFeature accepts the id, and only then is the get_ event logged,
     * so a refused gift leaves no analytics trace.
     */
    public static boolean giveGift(Context c, String giftId) {

        if (FeatureFlags.enableFeature(c, giftId)) {
            Log.d(logTag, "giveGift: " + giftId);
            logGetEvent(c, giftId);
            return true;
        }
        return false;
    }

    public static void logGetEvent(Context c, String giftId) {
        logEvent(c, toGetEventName(giftId));
    }


    /**
     * For example, gift id x gives the event name get_x.
     */
    public static String toGetEventName(String giftId) {
        return "get_" + giftId;
    }

    public static void logAnalyticsEvent(Context c, String id, Bundle bundle) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(c);
        analytics.logEvent(id, bundle);
    }

    public static void logEvent(Context c, String id) {
        logAnalyticsEvent(c, id, null);
    }

}
