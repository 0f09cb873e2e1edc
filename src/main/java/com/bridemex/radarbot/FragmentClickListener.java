package com.bridemex.radarbot;

import android.view.View;

/**
 * Click handler that toggles background GPS on its fragment.
 */
class FragmentClickListener implements View.OnClickListener {
    final RadarMainFragment fragment;

    FragmentClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleBackgroundGps();
    }
}
