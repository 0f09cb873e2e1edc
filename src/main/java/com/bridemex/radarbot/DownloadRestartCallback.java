/*
 * When a download started from TrackerCallback reports back, calls resetAndRestartMain on its
 * tracker, whatever the message contains.
 */
package com.bridemex.radarbot;

import android.os.Message;

class DownloadRestartCallback implements AppUtils.DownloadCallback {


    final TrackerCallback host;

    DownloadRestartCallback(TrackerCallback host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        this.host.tracker.resetAndRestartMain();
    }

}
