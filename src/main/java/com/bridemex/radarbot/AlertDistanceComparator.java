/*
 * Orders radar alerts for RadarOverlayView by distance from a fixed location, farthest first,
 * sending the fragment's nearestRadar toward the end.
 */
package com.bridemex.radarbot;

import android.location.Location;

import com.bridemex.radarbot.database.RadarAlert;

import java.util.Comparator;

class AlertDistanceComparator implements Comparator<RadarAlert> {
    final Location location;
    final RadarMainFragment.RadarOverlayView owner;

    AlertDistanceComparator(RadarMainFragment.RadarOverlayView radarOverlayView, Location location) {
        this.owner = radarOverlayView;
        this.location = location;
    }

    @Override // java.util.Comparator
    public int compare(RadarAlert radarAlert, RadarAlert radarAlert2) {
        RadarAlert nearest = this.owner.fragment.nearestRadar;
        if (radarAlert == nearest) {
            return 1;
        }
        if (radarAlert2 == nearest) {
            return -1;
        }
        // Arguments are swapped to get a descending order: alerts 100 m and 300 m away give
        // Double.compare(300, 100) = 1, so the 100 m one sorts after the 300 m one.
        return Double.compare(radarAlert2.distanceFrom(this.location), radarAlert.distanceFrom(this.location));
    }
}
