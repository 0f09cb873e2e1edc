/*
 * Finishes a Camera download: decodes the bytes into the camera's bitmap, falls back to the shared
 * error image when there is no data or decoding fails, notifies the listener and only then clears
 * the loading flag.
 */
package com.bridemex.radarbot.cameras;

import android.graphics.BitmapFactory;
import android.util.Log;

import app.util.HttpResult;
import app.util.HttpTask;

// Callback of image download
class CameraImageCallback implements HttpTask.HttpCallback {
    final Camera camera;
    final Camera.LoadListener listener;
    final Camera requestedCamera;

    CameraImageCallback(Camera camera, Camera.LoadListener listener, Camera requestedCamera) {
        this.camera = camera;
        this.listener = listener;
        this.requestedCamera = requestedCamera;
    }

    @Override
    public void onComplete(HttpTask task, byte[] data, HttpResult result) {
        if (data != null) {
            try {
                camera.image = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                Log.d("+++ ERR", "Exception image");
            }
        }
        // decodeByteArray returns null for bytes it can't decode, so this covers bad data as well
        // as a missing response.
        if (camera.image == null) {
            camera.image = Camera.getErrorImage();
        }
        if (listener != null) {
            listener.onLoaded(requestedCamera);
        }
        camera.loading = false;
    }
}
