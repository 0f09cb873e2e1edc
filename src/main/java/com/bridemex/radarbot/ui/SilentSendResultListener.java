package com.bridemex.radarbot.ui;

import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.ServerApi;

import app.util.HttpResult;

import org.json.JSONObject;

/**
 * On success refreshes the user alerts unless the send was silent; failures are ignored.
 */
class SilentSendResultListener implements ServerApi.ResponseCallback {
    final PollDialog owner;
    final boolean silent;

    SilentSendResultListener(PollDialog owner, boolean silent) {
        this.owner = owner;
        this.silent = silent;
    }

    @Override
    public void onResponse(JSONObject obj, HttpResult status) {
        if (status == null && !silent) {
            // OK
            if (GPSTracker.instance != null)
                GPSTracker.instance.markUserAlertsStale();
        }
    }
}
