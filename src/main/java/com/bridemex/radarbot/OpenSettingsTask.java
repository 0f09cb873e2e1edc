/*
 * Opens the system app-details settings page for the com.bridemex.radarwarner package. It then
 * finishes the splash activity, reached through the click listener and its permission listener.
 */
package com.bridemex.radarbot;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class OpenSettingsTask implements Runnable {
    final OpenSettingsClickListener listener;

    OpenSettingsTask(OpenSettingsClickListener listener) { this.listener = listener; }

    @Override
    public void run() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", "com.bridemex.radarwarner", null));
        listener.activity.splash.startActivity(intent);
        listener.activity.splash.finish();
    }
}
