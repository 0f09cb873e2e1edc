/*
 * Resumes GPS through the static GPSTracker.instance, doing nothing when that instance is null.
 */
package com.bridemex.radarbot;

class GpsResumeRunnable implements Runnable {
	final RadarSettingsFragment host;

	GpsResumeRunnable(RadarSettingsFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		GPSTracker tracker = GPSTracker.instance;
		if (tracker != null)
			tracker.resumeGps();
	}

}
