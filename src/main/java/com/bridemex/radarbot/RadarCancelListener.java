/*
 * When its dialog is cancelled, for example by the back key, it unchecks the settings fragment's
 * overlayPref.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class RadarCancelListener implements DialogInterface.OnCancelListener {
	final RadarSettingsFragment host;

	RadarCancelListener(RadarSettingsFragment host) {
		this.host = host;
	}

	public void onCancel(DialogInterface dialogInterface) {
		host.overlayPref.setChecked(false);
	}

}
