/*
 * Forwards a click on its view to toggleMapMode of the RadarMainFragment it was built with.
 */
package com.bridemex.radarbot;

import android.view.View;

class MapModeClickListener implements View.OnClickListener {
    final RadarMainFragment screen; MapModeClickListener(RadarMainFragment screen) {this.screen = screen;}
    @Override
    public void onClick(View v) {screen.toggleMapMode();}
}
