/*
 * Shows a dialog with a fixed gift title and icon, and a message string looked up by name as
 * alertKey plus "_message". The OK button just dismisses it. It builds an AlertDialog, so it must
 * run on the UI thread.
 */
package com.bridemex.radarbot;

import androidx.appcompat.app.AlertDialog;

import com.bridemex.radarwarner.R;

class GiftAlertRunnable implements Runnable {
	final MainActivity activity;
	final String alertKey;

	GiftAlertRunnable(MainActivity activity,  String alertKey) {
		this.activity = activity;
		this.alertKey = alertKey;
	}

	@Override
	public void run() {
		String title = activity.getString(R.string.gift_alert_title);
		String message = activity.getStringByName( alertKey + "_message");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setIcon(R.drawable.regalobot);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}
}
