/*
 * Passes each click on the attached view to RadarMainFragment.toggleBackgroundGps and keeps no
 * state apart from the fragment reference.
 */
package com.bridemex.radarbot;

import android.view.View;

class BackgroundGpsClickListener implements View.OnClickListener {
    final RadarMainFragment fragment;

    BackgroundGpsClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleBackgroundGps();
    }
}
