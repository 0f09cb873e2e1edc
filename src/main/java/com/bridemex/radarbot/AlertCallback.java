package com.bridemex.radarbot;

import android.os.Message;

/**
 * Restarts the tracker once the database download reports back, whatever the result.
 */
class AlertCallback implements AppUtils.DownloadCallback {


    final TrackerCallback host;

    AlertCallback(TrackerCallback host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        this.host.tracker.resetAndRestartMain();
    }

}
