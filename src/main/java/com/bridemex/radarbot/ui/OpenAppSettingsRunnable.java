/*
 * Opens the system app-details settings screen for the package com.bridemex.radarwarner through
 * the AdsActivity instance, reached after a permission was permanently denied.
 */
package com.bridemex.radarbot.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bridemex.radarbot.AdsActivity;

class OpenAppSettingsRunnable implements Runnable {
    final PermissionDeniedOkListener owner;

    OpenAppSettingsRunnable(PermissionDeniedOkListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.bridemex.radarwarner", null));
        AdsActivity.getInstance().startActivity(intent);
    }
}
