/*
 * Tells the fragment to update its center-map control when the camera starts moving from a gesture
 * or an on-map user control; moves started by the app's own camera calls
 * (REASON_DEVELOPER_ANIMATION) are ignored.
 */
package com.bridemex.radarbot;

import com.google.android.gms.maps.GoogleMap;

class CameraMoveListener implements GoogleMap.OnCameraMoveStartedListener {
    final MapReadyCallback mapCallback;

    CameraMoveListener(MapReadyCallback callback) { this.mapCallback = callback; }

    @Override
    public void onCameraMoveStarted(int reason) {
        if(reason == REASON_GESTURE ||
                reason == REASON_API_ANIMATION)
            mapCallback.screen.updateCenterMap(true);
    }

}
