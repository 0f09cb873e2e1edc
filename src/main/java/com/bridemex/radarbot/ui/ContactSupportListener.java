/*
 * Positive-button handler for the blocked-account dialog built by SendAlertResultListener. It
 * opens an email chooser addressed to the support address, with a subject formatted from the
 * device id.
 */
package com.bridemex.radarbot.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.DeviceInfo;
import com.bridemex.radarwarner.R;

class ContactSupportListener implements DialogInterface.OnClickListener {
    final SendAlertResultListener owner;

    ContactSupportListener (SendAlertResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Open email application
        String subject = owner.owner.getContext().getString(R.string.banned_user_subject_fmt, DeviceInfo.getDeviceId(owner.owner.getContext()));
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, while recipient
        // and subject travel as extras.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{owner.owner.getContext().getString(R.string.support_email)})
                .putExtra(Intent.EXTRA_SUBJECT, subject);

        // The new-task flag lets startActivity work even when this context is not an Activity.
        owner.owner.getContext().startActivity(Intent.createChooser(emailIntent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
