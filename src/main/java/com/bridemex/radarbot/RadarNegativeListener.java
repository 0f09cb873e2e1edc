/*
 * Dialog click listener that unchecks the settings fragment's overlayPref, so declining ends the
 * same way as cancelling.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class RadarNegativeListener implements DialogInterface.OnClickListener {
	final RadarSettingsFragment host;

	RadarNegativeListener(RadarSettingsFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		host.overlayPref.setChecked(false);
	}

}
