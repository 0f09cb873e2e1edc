/*
 * Dialog click listener that opens the system screen for granting permission to draw over other
 * apps, starting it through the settings fragment.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OverlayPermissionListener implements DialogInterface.OnClickListener {
	final RadarSettingsFragment host;

	OverlayPermissionListener(RadarSettingsFragment host) {
		this.host = host;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		host.startActivity(intent);
	}
}
