/*
 * Holds one road camera's record and lazily downloads its snapshot: load sends a GET through
 * HttpTask unless an image is cached or a download is running, CameraImageCallback stores the
 * decoded bitmap or the shared error image and clears loading, and release either cancels the
 * pending request or recycles the bitmap.
 */
package com.bridemex.radarbot.cameras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarwarner.R;

import app.util.HttpTask;

public class Camera {
    /**
     * Decoded once and shared by every camera whose download fails, which is why release never
     * recycles it.
     */
    private static Bitmap errorImage;

    public static interface LoadListener {
        public void onLoaded(Camera camera);
    }

    public String state = null;
    public String road = null;
    public String name = null;
    public String url = null;
    public double latitude = 0;
    public double longitude = 0;
    public Bitmap image = null;

    boolean loading = false;
    private HttpTask request;

    public static Bitmap getErrorImage() {
        if (errorImage == null) {
            errorImage = BitmapFactory.decodeResource(RadarApp.getAppContext().getResources(), R.drawable.camera_error);
        }
        return errorImage;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * While a download is running the call returns without keeping the listener, so only the first
     * caller's listener is told when it completes.
     */
    public void load(LoadListener listener) {
        if (image != null) {
            if (listener != null) {
                listener.onLoaded(this);
            }
        }
        else if (!loading) {
            loading = true;
            Log.d("+++ CAMERA URL: ", "" + url);
            HttpTask req = new HttpTask();
            req.setMethod("GET");
            req.setCallback(new CameraImageCallback(this, listener, this));
            req.fetch(url);
            request = req;
        }
    }

    /**
     * Ignored while loading; otherwise the cached image is dropped without being recycled and
     * fetched again.
     */
    public void reload(LoadListener listener) {
        if (!loading) {
            image = null;
            load(listener);
        }
    }

    public void release() {
        if (loading) {
            if (request != null) {
                request.cancel(true);
                request = null;
                loading = false;
            }
        }
        else if (image != null && image != errorImage) {
            image.recycle();
            image = null;
        }
    }


}
