/*
 * Send-button handler for NotifyAlertDialog. It copies the text field into spokenText and sends
 * the alert. When the GPS tracker reports the device is not moving, it first shows a warning whose
 * confirm button sends anyway.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarwarner.R;

class SendAlertClickListener implements View.OnClickListener {
    final NotifyAlertDialog owner;

    SendAlertClickListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.spokenText = owner.textInput.getText().toString();
        // The guard stores an empty string rather than null in spokenText.
        if (owner.spokenText == null)
            owner.spokenText = "";

        // With no tracker instance the alert is sent without the warning.
        if (GPSTracker.instance != null && !GPSTracker.instance.isMoving()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.not_in_car_warning);
            builder.setPositiveButton(R.string.send_alert_cofirm, new SendAlertConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            AppUtils.showDialog(builder.create());
        } else {
            owner.sendAlert();
        }
    }
}
