/*
 * Server callback for a PollDialog request. When the call returns with a null status and the
 * dialog's alert has kind 1, it lets the global GPSTracker check alerts again; otherwise it does
 * nothing.
 */
package com.bridemex.radarbot.ui;

import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.ServerApi;

import app.util.HttpResult;

import org.json.JSONObject;

class AutoAlertResultListener implements ServerApi.ResponseCallback {
    final PollDialog owner;

    AutoAlertResultListener(PollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response, HttpResult status) {
        if (status == null && owner.alert.kind == 1) {
            if (GPSTracker.instance != null)
                GPSTracker.instance.allowAlertCheck();
        }
    }
}
