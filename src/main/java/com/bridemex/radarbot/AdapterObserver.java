/*
 * Whenever a Camera reports that it has loaded, tells the wrapped camera-list adapter to redraw
 * all of its rows.
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.cameras.Camera;

class AdapterObserver implements Camera.LoadListener {

    final CameraListFragment.CameraAdapter adapter;

    AdapterObserver(CameraListFragment.CameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(Camera camera) {
        this.adapter.notifyDataSetChanged();
    }
}
