package com.bridemex.radarbot;

import android.view.View;

/**
 * Handles the centre button on the main radar screen.
 */
class CenterMapClickListener implements View.OnClickListener {

    final RadarMainFragment fragment;

    CenterMapClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This button always passes false to updateCenterMap.
        this.fragment.updateCenterMap(false);
    }

}
