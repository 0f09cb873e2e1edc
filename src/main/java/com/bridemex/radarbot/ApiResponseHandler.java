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
    public void onComplete(HttpTask httpTask, byte[] bArr, HttpResult httpResult) {
        JSONObject jSONObject = null;
        if (bArr != null) {
            try {
                String str = new String(bArr, "UTF-8");
                jSONObject = new JSONObject(str);
                if (jSONObject.has("code")) {
                    int i = jSONObject.getInt("code");
                    if (i != 0) {
                        HttpResult serverError = new HttpResult(i, jSONObject.getString("message"));
                        if (i == 666) {
                            RadarApp.stopTracking(RadarApp.getAppContext());
                            System.exit(0);
                        }
                        httpResult = serverError;
                    }
                } else {
                    httpResult = new HttpResult(-1, "Invalid response format");
                }
            } catch (Exception e) {
                httpResult = new HttpResult(-1, e.getLocalizedMessage());
            }
        }
        if (httpResult != null) {
            Log.d("WS", String.format("Error :%s", httpResult.statusMessage));
        }
        ServerApi.ResponseCallback responseCallback = this.callback;
        if (responseCallback != null) {
            responseCallback.onResponse(jSONObject, httpResult);
        }
    }
}
