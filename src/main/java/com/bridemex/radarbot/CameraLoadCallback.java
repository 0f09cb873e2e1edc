/*
 * Listener passed to Camera.load; when any camera finishes loading it refreshes the whole camera
 * list, so the rows re-read their images.
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.cameras.Camera;

class CameraLoadCallback implements Camera.LoadListener {
    final CameraListFragment.CameraAdapter adapter;

    CameraLoadCallback(CameraListFragment.CameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(Camera cam) {
        adapter.notifyDataSetChanged();
    }
}
