package com.bridemex.radarbot;

/**
 * Resumes GPS tracking if a tracker instance exists.
 */
class GpsStopRunnable implements Runnable {
	final RadarSettingsFragment host;

	GpsStopRunnable(RadarSettingsFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		GPSTracker tracker = GPSTracker.instance;
		if (tracker != null)
			tracker.resumeGps();
	}

}
