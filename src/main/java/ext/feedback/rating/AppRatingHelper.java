/*
 * Asks the user at most once to rate the app. evaluate checks a private preference flag, sets it,
 * and shows a dialog whose yes button opens the store page of this package.
 */
package ext.feedback.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.bridemex.radarwarner.R;

/**
 * Asks once for a rating of the app in the store.
 */
public class AppRatingHelper {

    private static final String PREFS = "app_rating";
    private static final String KEY_ASKED = "rating_asked";

    /** Shows the rating prompt unless it was shown before */
    public static void evaluate(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A finishing activity can no longer show a dialog, so the prompt is skipped without
        // setting the flag and may still appear on a later call.
        if (prefs.getBoolean(KEY_ASKED, false) || activity.isFinishing())
            return;
        // The flag is saved before the dialog appears, so declining, dismissing or leaving the
        // dialog all count as asked.
        prefs.edit().putBoolean(KEY_ASKED, true).apply();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_yes, new RateClickListener(activity))
                .setNegativeButton(R.string.no_thanks, null)
                .show();
    }

    private static final class RateClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        RateClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String pkg = activity.getPackageName();
            try {
                // The market scheme opens an installed store app; when no app handles it, the web
                // store page is opened instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
        }
    }
}
