/*
 * Forwards a click on its view to toggleTraffic of the RadarMainFragment it was built with.
 */
package com.bridemex.radarbot;

import android.view.View;

class TrafficClickListener implements View.OnClickListener {
    final RadarMainFragment screen; TrafficClickListener(RadarMainFragment screen) {this.screen = screen;}
    @Override
    public void onClick(View v) {screen.toggleTraffic();}
}
