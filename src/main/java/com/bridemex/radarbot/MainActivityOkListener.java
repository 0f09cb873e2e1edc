/*
 * Dialog click listener that makes the main activity re-run checkGps, whichever button it is
 * attached to.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class MainActivityOkListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainActivityOkListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		activity.checkGps();
	}

}
