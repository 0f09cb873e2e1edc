/*
 * Forwards clicks on the bound view to the fragment, which toggles whether its map is shown.
 */
package com.bridemex.radarbot;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final RadarMainFragment fragment;
    ButtonClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleShowMap();
    }
}
