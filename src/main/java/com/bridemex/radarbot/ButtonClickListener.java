package com.bridemex.radarbot;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final RadarMainFragment activity;
    ButtonClickListener(RadarMainFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Switches the map view on or off.
        activity.toggleShowMap();
    }
}
