package com.bridemex.radarbot.map;

import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Interface that needs to be implemented for a custom item on map
 */
public interface MapItem<T> {

    //What kind of marker to show in the map view
    BitmapDescriptor getIcon();

    //Position of the marker on the map
    LatLng getPosition();

    //Title set on the marker, may be null
    String getTitle();

    //Snippet set on the marker, may be null
    String getSnippet();

    //If the marker is clickable or not
    boolean isClickable();

    //Get the object represented by this Item
    T getObject();

    //Get an InfoWindow to be displayed, or null if not needed.
    InfoWindowProvider getInfoWindowProvider();


    //InfoWindow provider for a marker
    interface InfoWindowProvider {
        /**
         * Return null to let the map use its default frame around getInfoContents.
         */
        View getInfoWindow(Marker marker);
        /**
         * Only used when getInfoWindow returned null; null here means the default contents.
         */
        View getInfoContents(Marker marker);
    }

}
