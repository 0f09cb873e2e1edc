/*
 * Stores the integer "reliability" from a server JSON response into the tracker's current alert
 * target. It acts only when httpResult is null and a target exists, and any parse failure leaves
 * the level unchanged.
 */
package com.bridemex.radarbot;

import android.util.Log;

import app.util.HttpResult;

import org.json.JSONObject;

class ReliabilityListener implements ServerApi.ResponseCallback {
    final GPSTracker tracker;

    ReliabilityListener(GPSTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResponse(JSONObject result, HttpResult httpResult) {
        if (httpResult != null || tracker.alertTarget==null) return;
        try {
            Log.d("Reliability", result.toString());
            tracker.alertTarget.level = result.getInt("reliability");
        } catch (Exception ignored) {}
    }
}
