package com.bridemex.radarbot.ui;

import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.ServerApi;

import app.util.HttpResult;

import org.json.JSONObject;

/**
 * On success refreshes the user alerts unless the vote confirmed the alert; failures are ignored.
 */
class AlertVoteResultListener implements ServerApi.ResponseCallback {
    final PollDialog owner;
    final boolean confirmed;

    AlertVoteResultListener(PollDialog owner, boolean confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public void onResponse(JSONObject response, HttpResult status) {
        // A null status means success; any status object, or a confirming vote, leaves the alerts
        // as they are.
        if (status == null && !confirmed) {
            // OK
            if (GPSTracker.instance != null)
                GPSTracker.instance.markUserAlertsStale();
        }
    }
}
