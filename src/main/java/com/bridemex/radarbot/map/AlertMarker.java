/*
 * Wraps a RadarAlert as a clickable map item. Its position is taken from the alert's latitude and
 * longitude once, at construction. Its icon is looked up from RadarDatabase on each call. All
 * instances share one AlertInfoWindowAdapter.
 */
package com.bridemex.radarbot.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;

public class AlertMarker implements MapItem<RadarAlert> {

    /**
     * A single adapter can serve every alert marker because it reads the alert from the marker on
     * each call.
     */
    private static final InfoWindowProvider infoWindowProvider = new AlertInfoWindowAdapter();

    private final RadarAlert alert;
    private final LatLng position;

    public AlertMarker(RadarAlert alert) {
        this.alert = alert;
        this.position = new LatLng(alert.latitude, alert.longitude);
    }

    @Override
    public String getSnippet() {
        return alert.text;
    }

    @Override
    public InfoWindowProvider getInfoWindowProvider() {
        return infoWindowProvider;
    }

    @Override
    public boolean isClickable() { return true; }

    @Override
    public BitmapDescriptor getIcon() {
        // If this returns null, MarkerManager.addItem adds no marker for the item.
        return RadarDatabase.getInstance().getMarkerIcon(alert);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return alert.getTitle();
    }

    @Override
    public RadarAlert getObject() {
        return alert;
    }

}
