/*
 * Turns a raw HTTP reply from ServerApi into a parsed JSON object plus an error result, and hands
 * both to the caller's ResponseCallback.
 */
package com.bridemex.radarbot;

import android.util.Log;

import app.util.HttpResult;
import app.util.HttpTask;

import org.json.JSONObject;

final class ApiResponseHandler implements HttpTask.HttpCallback {
    final ServerApi.ResponseCallback callback;

    ApiResponseHandler(ServerApi.ResponseCallback responseCallback) {
        this.callback = responseCallback;
    }

    @Override // app.util.HttpTask.HttpCallback
    public void onComplete(HttpTask httpTask, byte[] body, HttpResult httpResult) {
        JSONObject json = null;
        if (body != null) {
            try {
                String text = new String(body, "UTF-8");
                json = new JSONObject(text);
                // A nonzero code field replaces the transport result with the server's code and
                // message, while the parsed JSON is still passed on.
                if (json.has("code")) {
                    int code = json.getInt("code");
                    if (code != 0) {
                        HttpResult serverError = new HttpResult(code, json.getString("message"));
                        // Code 666 stops tracking and ends the process at once, so the callback
                        // never runs.
                        if (code == 666) {
                            RadarApp.stopTracking(RadarApp.getAppContext());
                            System.exit(0);
                        }
                        httpResult = serverError;
                    }
                } else {
                    httpResult = new HttpResult(-1, "Invalid response format");
                }
            } catch (Exception e) {
                // A decoding or parsing failure or a missing field yields code -1 with the
                // exception's message; with a null body the original result passes through
                // unchanged and json stays null.
                httpResult = new HttpResult(-1, e.getLocalizedMessage());
            }
        }
        if (httpResult != null) {
            Log.d("WS", String.format("Error :%s", httpResult.statusMessage));
        }
        if (callback != null) {
            callback.onResponse(json, httpResult);
        }
    }
}
