/*
 * Process-wide holder of the privacy policy acceptance flag, stored in a private SharedPreferences
 * file and false until it is set.
 */
package privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPrefs {

    private static PrivacyPrefs instance;

    private Context context;

    private PrivacyPrefs(Context context) {
        // Holds the application context so that the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first context given creates the instance, and later arguments are ignored.
     */
    public static PrivacyPrefs getInstance(Context context) {
        if (instance == null)
            instance = new PrivacyPrefs(context);
        return instance;
    }

    public boolean isAccepted() {
        SharedPreferences prefs = context.getSharedPreferences("it_privacy_policy", Context.MODE_PRIVATE);
        return prefs.getBoolean("privacy_policy_accepted", false);
    }

    public void setAccepted(boolean accepted) {
        SharedPreferences prefs = context.getSharedPreferences("it_privacy_policy", Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean("privacy_policy_accepted", accepted).apply();
    }

}
