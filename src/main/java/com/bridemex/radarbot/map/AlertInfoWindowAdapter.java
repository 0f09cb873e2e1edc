/*
 * Builds the custom info window for markers whose tagged object is a RadarAlert. The callout
 * layout is inflated on the first call and its views are cached in fields. Every later call
 * refills those same views and returns the same View. MarkerManager.getInfoWindow removes that
 * view from any parent it still has before the map receives it.
 */
package com.bridemex.radarbot.map;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.ui.ReliabilityBarView;
import com.bridemex.radarwarner.R;

final class AlertInfoWindowAdapter implements MapItem.InfoWindowProvider {

    private View calloutView;
    private TextView typeLabel;
    private ReliabilityBarView reliabilityBar;
    private TextView addressLabel;
    private TextView textLabel;

    @Override
    public View getInfoWindow(Marker marker) {
        Object object = MarkerManager.getMarkerObject(marker);
        // Returning null makes the map fall back to getInfoContents, which also returns null, so
        // other markers get the default window.
        if (!(object instanceof RadarAlert)) return null;

        if(calloutView == null) {
            LayoutInflater inflater = LayoutInflater.from(RadarApp.getThemedContext());
            calloutView = inflater.inflate(R.layout.alert_callout, null, false);
            typeLabel = (TextView) calloutView.findViewById(R.id.calloutTypeLabel);
            reliabilityBar = (ReliabilityBarView) calloutView.findViewById(R.id.calloutReliabilityBarView);
            addressLabel = (TextView) calloutView.findViewById(R.id.calloutAddressLabel);
            textLabel = (TextView) calloutView.findViewById(R.id.calloutTextLabel);
        }

        RadarAlert alert = (RadarAlert) object;

        // Level 0 is treated as 1 so the array index below is not -1: level 0 gives index 0, and
        // level 3 gives index 2.
        int level = alert.level == 0 ? 1 : alert.level;
        int color = RadarDatabase.alertColors[level -1];

        typeLabel.setText(alert.getName());
        // MULTIPLY tints the background drawable that is currently shown with the colour for the
        // alert's level.
        typeLabel.getBackground().getCurrent().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        reliabilityBar.setReliabilityLevel(level);
        addressLabel.setText(alert.text);
        // Alerts of kind 11 show their message instead of their title.
        textLabel.setText(alert.kind != 11 ? alert.getTitle() : alert.message);

        return calloutView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
