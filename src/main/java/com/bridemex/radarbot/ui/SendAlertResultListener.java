/*
 * Turns the server reply to an alert report into feedback for the user. A null response gives a
 * red error toast. With a response, a null status means success: user alerts are marked stale, a
 * sendAlert analytics event is logged and a success toast shows. Status code 5 replaces the toast
 * with a blocked-account dialog that offers support email. Code 4 shows the too-near message on
 * red. Any other code keeps the red error toast.
 */
package com.bridemex.radarbot.ui;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.ServerApi;
import com.bridemex.radarwarner.R;

import app.util.HttpResult;
import app.util.ui.ToastMessage;

import org.json.JSONObject;

class SendAlertResultListener implements ServerApi.ResponseCallback {
    final NotifyAlertDialog owner;

    SendAlertResultListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response, HttpResult status) {
        // These start as the red error toast and each branch overrides them. A value of 0 means no
        // toast, or no custom background.
        int messageResource = R.string.alert_error_send;
        int messageBgResource = R.drawable.toast_background_red;
        if (response != null) {
            if (status == null) {
                // OK
                if (GPSTracker.instance != null)
                    GPSTracker.instance.markUserAlertsStale();
                messageResource = R.string.alert_send_ok;
                // 0 keeps the toast's default background for the success message.
                messageBgResource = 0;

                // Firebase: Send success
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(owner.getContext());
                if (analytics != null) {
                    analytics.logEvent("sendAlert", null);
                }

            } else if (status.statusCode == 5) {
                // Locked or banned user
                messageResource = 0;
                // The toast is suppressed above, so only this dialog shows; its positive button
                // opens support email through ContactSupportListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
                builder.setTitle(R.string.blocked_account);
                builder.setMessage(R.string.blocked_account_desc);
                builder.setPositiveButton(R.string.contact_radarbot, new ContactSupportListener(this));
                builder.setNegativeButton(R.string.cancel, null);
                AppUtils.showDialog(builder.create());
            } else if (status.statusCode == 4) {
                // User too near
                messageResource = R.string.alert_error_near;
            }
        }

        if (messageResource != 0) {
            // Show result toast
            ToastMessage toast = ToastMessage.make(owner.getContext(), messageResource, Toast.LENGTH_LONG);
            // Only error cases set a background, so the success toast keeps the default look.
            if (messageBgResource != 0)
                toast.getView().setBackgroundResource(messageBgResource);
            toast.show();
        }
    }

}
