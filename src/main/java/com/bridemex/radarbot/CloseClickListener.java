package com.bridemex.radarbot;

import android.view.View;

/**
 * Handles the close click on the main radar screen.
 */
class CloseClickListener implements View.OnClickListener {

    final RadarMainFragment fragment;

    CloseClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.updateCenterMap(false);
    }

}
