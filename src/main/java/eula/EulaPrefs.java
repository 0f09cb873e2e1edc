/*
 * Process-wide store for the EULA answer, kept as a boolean in a private SharedPreferences file,
 * which reads as not accepted until something is written.
 */
package eula;

import android.content.Context;
import android.content.SharedPreferences;

public class EulaPrefs {

    private static EulaPrefs instance;

    private Context context;

    private EulaPrefs(Context context) {
        // Holds the application context so that the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance, and later context arguments are ignored.
     */
    public static EulaPrefs getInstance(Context context) {
        if (instance == null)
            instance = new EulaPrefs(context);
        return instance;
    }

    public void revoke() {
        setAccepted(false);
    }

    public boolean isAccepted() {
        SharedPreferences prefs = context.getSharedPreferences("it_legal_eula", Context.MODE_PRIVATE);
        return prefs.getBoolean("it_eula_accepted", false);
    }

    public void accept() {
        setAccepted(true);
    }

    private void setAccepted(boolean accepted) {
        SharedPreferences prefs = context.getSharedPreferences("it_legal_eula", Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once, so isAccepted sees it immediately, and
        // writes to disk in the background.
        prefs.edit().putBoolean("it_eula_accepted", accepted).apply();
    }
}
