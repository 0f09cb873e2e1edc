/*
 * Rebuilds only the map marker groups that are flagged dirty on the fragment. It ORs together the
 * radar, alert and camera filters for the flags that are set and removes the matching items from
 * the cluster overlay. It then re-adds each flagged group from RadarDatabase and settings and
 * clears that group's flag. Finally it creates the user arrow marker once a location exists and
 * refreshes the overlay. With no flag set, it returns before touching the map.
 */
package com.bridemex.radarbot;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridemex.radarbot.map.AlertMarker;
import com.bridemex.radarbot.map.MapItem;
import com.bridemex.radarbot.map.PassiveAlertMarker;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import java.util.List;

import app.common.filter.Filter;

class MapRefreshCallback implements OnMapReadyCallback {
    final RadarMainFragment screen;

    MapRefreshCallback(RadarMainFragment fragment)
    {
        this.screen = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(!screen.radarsDirty &&
                !screen.alertsDirty &&
                !screen.camerasDirty)
            return;

        AppSettings settings = AppSettings.getInstance();
        RadarDatabase database = RadarDatabase.getInstance();

        Log.d("MAP", "clear selected");
        // Starts matching nothing and ORs in one filter per flag, so only the flagged groups are
        // removed.
        Filter<MapItem> filter = Filter.none();
        if (screen.radarsDirty) {
            Log.d("MAP", "\t - radars");
            filter = filter.or(RadarMainFragment.radarFilter);
        }

        if (screen.alertsDirty) {
            Log.d("MAP", "\t - alerts");
            filter = filter.or(RadarMainFragment.alertFilter);
        }

        if (screen.camerasDirty) {
            Log.d("MAP", "\t - cameras");
            filter = filter.or(RadarMainFragment.cameraFilter);
        }

        // Example: with only alertsDirty set, the filter is none OR alertFilter, so radar and
        // camera items stay in place.
        screen.radarOverlay.removeItems(filter);

        if (screen.radarsDirty) {
            Log.d("MAP", "add radars");

            RadarAlert poi;
            boolean showCamera = true;

            for (int i = 0; i < database.pois.size(); i++) {
                poi = database.pois.get(i);
                // POIs for which isCameraEnabled is false are not re-added, so they stay off the
                // map after the removal above.
                showCamera = settings.isCameraEnabled(poi);
                if (showCamera)
                    screen.radarOverlay.addItem(new AlertMarker(poi));
            }

            screen.radarsDirty = false;
        }

        if (screen.alertsDirty) {
            Log.d("MAP", "add alerts");

            RadarAlert poi;

            // When type 11 is disabled, no user alerts are added but alertsDirty is still cleared,
            // so those markers stay removed until the next alert refresh.
            if (settings.isTypeEnabled(11)) {
                List<RadarAlert> userpois = database.getUserPois();
                for (int i = 0; i < userpois.size(); i++) {
                    poi = userpois.get(i);
                    screen.radarOverlay.addItem(new PassiveAlertMarker(poi));
                }
            }

            screen.alertsDirty = false;
        }

        if (screen.camerasDirty) {
            Log.d("MAP", "add cameras");

            screen.showSpeedCameras(googleMap);
            screen.camerasDirty = false;
        }

        if (screen.lastLocation != null) {
            LatLng pos = new LatLng(screen.lastLocation.getLatitude(), screen.lastLocation.getLongitude());
            // The marker is created once and is not moved here; MapReadyLocationCallback updates
            // its position and rotation.
            if(screen.marker == null) {
                // Flat with a centered anchor, the arrow lies on the map surface and rotates
                // around its middle; a zIndex of 1.0 draws it above markers with a lower z-index.
                screen.marker = screen.map.addMarker(new MarkerOptions()
                        .position(pos)
                        .zIndex(1.0f)
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_arrow)));
            }
        }

        screen.radarOverlay.refresh();
    }
}
