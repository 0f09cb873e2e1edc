package com.bridemex.radarbot.map;

import com.bridemex.radarbot.database.RadarAlert;

/**
 * Alert marker that cannot be clicked.
 */
public class PassiveAlertMarker extends AlertMarker {

    /**
     * The alert's icon, position and info window are kept; only the click flag differs, so the
     * marker is shown but never reacts to clicks.
     */
    public PassiveAlertMarker(RadarAlert alert) { super(alert); }

    @Override
    public boolean isClickable() { return false; }

}
