/*
 * Handles the server's reply to an update check. A nonzero new_version starts the database update
 * directly when gift_free_updates and auto update are both on. Otherwise, if the activity is still
 * alive, it asks the user with a dialog. A zero version, or any exception while reading the reply,
 * runs onNoUpdate, so the caller's flow continues.
 */
package com.bridemex.radarbot;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.util.HttpResult;

import com.bridemex.radarwarner.R;

import org.json.JSONObject;

final class UpdateCheckCallback implements ServerApi.ResponseCallback
{
    final Activity activity;
    final Runnable onNoUpdate;

    UpdateCheckCallback(Activity activity, Runnable onNoUpdate)
    {
        this.activity = activity;
        this.onNoUpdate = onNoUpdate;
    }


    @Override
    public void onResponse(JSONObject response, HttpResult result) {
        try {

            // A null response or a missing new_version key throws, which lands in the catch below.
            if (response.getInt("new_version") != 0) {

                if (FeatureFlags.isFeatureEnabled(activity, "gift_free_updates") &&
                        AppSettings.getInstance().updateAuto)
                    AppUtils.startDatabaseUpdate(activity);
                else
                if (AdsActivity.isActivityAlive(activity)) {
                    AlertDialog.Builder b = new AlertDialog.Builder(activity);
                    b.setTitle(R.string.update_alert_title);
                    b.setMessage(R.string.update_alert_message);
                    b.setPositiveButton(R.string.yes_update, new UpdateDialogYesListener(this));
                    b.setNegativeButton(R.string.no_thanks, new ConfirmClickListener(this));
                    b.setOnCancelListener(new CancelListener(this));
                    b.show();
                }

            } else if (onNoUpdate != null)
                onNoUpdate.run();
        } catch (Exception ignore) {
            // A failed request or a reply without a version goes on as no update
            if (onNoUpdate != null)
                onNoUpdate.run();
        }
    }



}
