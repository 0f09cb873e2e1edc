package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Identifies this device to the server.
 */
public class DeviceInfo {

    /** The Android id, or a random id kept in the preferences when the system has none */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty Android id is treated like a missing one.
        if (id != null && !id.isEmpty())
            return id;
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        // Once stored, the generated id is reused, so it stays the same across calls until the
        // app's data is cleared. It is written with apply, which saves in the background.
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
