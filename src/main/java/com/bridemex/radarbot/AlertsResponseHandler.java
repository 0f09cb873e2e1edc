/*
 * Turns the server's alert response into RadarAlert objects and stores them as the user POIs in
 * RadarDatabase. It then flags the GPS tracker with needsReset and broadcasts
 * GPSUserAlertsUpdatedMessage locally. Each JSON entry uses short keys for id, latitude,
 * longitude, title, kind, message and address. The address is kept in the alert's text field.
 */
package com.bridemex.radarbot;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import app.util.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlertsResponseHandler implements ServerApi.ResponseCallback {


    final GPSTracker tracker;


    AlertsResponseHandler(GPSTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResponse(JSONObject json, HttpResult httpResult) {
        // Stays null when json is null or has no alerts key, so setUserPois then receives null
        // rather than an empty list.
        ArrayList<RadarAlert> alerts = null;

        try {
            if (json != null && json.has("alerts")) {
                JSONArray jArray = json.getJSONArray("alerts");
                alerts = new ArrayList<>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject objectI = jArray.getJSONObject(i);

                    int id = objectI.getInt("id");
                    double latitude = objectI.getDouble("la");
                    double longitude = objectI.getDouble("lo");
                    String title = objectI.getString("t");
                    int kind = objectI.getInt("ta");
                    String message = objectI.getString("txt");
                    if (message == null || message.isEmpty()) {
                        // An empty message falls back to a default string chosen by kind, so kind
                        // must be a valid index into that array.
                        message = tracker.getResources().getStringArray(R.array.default_message_alert)[kind];
                    }
                    String address = objectI.getString("ad");

                    RadarAlert alert = new RadarAlert(id, kind, title, message, latitude, longitude);
                    alert.text = address;
                    alerts.add(alert);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs on every response, including a null or failed one, so the stored POIs are always
        // replaced.
        RadarDatabase.getInstance().setUserPois(alerts);
        tracker.needsReset = true;

        Log.d("EVENT", "GPSUserAlertsUpdatedMessage");
        LocalBroadcastManager.getInstance(tracker).sendBroadcast(new Intent("GPSUserAlertsUpdatedMessage"));
    }
}
