/*
 * Forwards a click on its view to openProActivity of the RadarMainFragment it was built with.
 */
package com.bridemex.radarbot;

import android.view.View;

class OpenProClickListener implements View.OnClickListener {
    final RadarMainFragment screen; OpenProClickListener(RadarMainFragment screen) {this.screen = screen;}
    @Override
    public void onClick(View v) {screen.openProActivity();}
}
