/*
 * Forwards a click on its view to cycleNightMode of the RadarMainFragment it was built with.
 */
package com.bridemex.radarbot;

import android.view.View;

class NightModeClickListener implements View.OnClickListener {
    final RadarMainFragment screen; NightModeClickListener(RadarMainFragment screen) {this.screen = screen;}
    @Override
    public void onClick(View v) {screen.cycleNightMode();}
}
