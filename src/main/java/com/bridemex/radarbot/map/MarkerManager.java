package com.bridemex.radarbot.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.common.filter.Filter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of the markers it adds to a GoogleMap.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {

    /** The map object this markerManager handles */
    protected final GoogleMap map;

    /** The context this markerManager was created with */
    protected final Context context;

    /**
     * Concurrent map, so removeItemsMatching can remove entries while iterating over the key set.
     */
    private final Map<MapItem<?>, Marker> markers = new ConcurrentHashMap<>();

    public MarkerManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        // This manager becomes the map's single info window adapter and dispatches to each item's
        // own provider.
        this.map.setInfoWindowAdapter(this);

    }

    /**
     * Unchecked cast: callers get a ClassCastException at use if T does not match the item's
     * object type; null when the marker has no MapItem tag.
     */
    public static <T> T getMarkerObject(Marker marker) {
        MapItem item = getItem(marker);
        return item != null ? (T) item.getObject() : null;
    }

    //Returns the InfoWindowProvider on the item represented by this marker, if any
    private MapItem.InfoWindowProvider getWindowProvider(Marker marker) {
        MapItem item = getItem(marker);
        return(item != null) ? item.getInfoWindowProvider() : null;
    }

    /** Add this item (be it an AlertMarker or a CameraMarker) to the map, if it has an icon */
    public void addItem(MapItem<?> item) {
        BitmapDescriptor icon = item.getIcon();
        // Items whose icon is null are silently skipped and never tracked, so removeItem on them
        // does nothing.
        if(icon != null) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getTitle())
                    .snippet(item.getSnippet())
                    .icon(icon)
            );
            // The tag is how getItem finds the item again from a Marker; markers added by other
            // code have no MapItem tag.
            marker.setTag(item);
            // Keyed by the item, so re-adding an equal item replaces the tracked marker without
            // removing the old one from the map.
            markers.put(item, marker);
        }
    }


    public void removeItem(MapItem<?> item) {
        Marker marker = markers.remove(item);
        // Null when the item was never added or already removed, so removing twice is harmless.
        if(marker != null) marker.remove();
    }

    @Override
    public View getInfoContents(Marker marker) {
        //If the marker is not one we know, then return null to
        //get the default displayed
        if(getItem(marker) == null) return null;

        MapItem.InfoWindowProvider provider = getWindowProvider(marker);
        if(provider != null) {
            View contents = provider.getInfoContents(marker);
            // Providers reuse a single view, and it must have no parent before being handed to the
            // map again.
            detachFromParent(contents);
            return contents;
        }

        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        //If the marker is not one we know, then return null to
        //get the default displayed
        if(getItem(marker) == null) return null;

        MapItem.InfoWindowProvider provider = getWindowProvider(marker);
        if(provider != null) {
            View window = provider.getInfoWindow(marker);
            detachFromParent(window);
            return window;
        }
        return null;
    }

    /** Removes any MapItem matching the predicate */
    public void removeItems(Filter<MapItem> predicate) {
        // Removing while iterating is allowed because the key set of a ConcurrentHashMap is weakly
        // consistent.
        for(MapItem<?> item : markers.keySet()) {
            if(predicate.matches(item)) {
                removeItem(item);
            }
        }
    }

    /** Shows the items added and removed since the last call; markers here are added at once */
    public void refresh() {

    }

    /** Colour for what the manager draws itself; the items' markers keep their icons */
    public void setTintColor(int color) {

    }

    public void onMapMoveStarted(int reason) {

    }

    public void onMapIdle() {

    }

    /**
     * Returns null for markers not added through this manager, including those whose tag is some
     * other object.
     */
    public static MapItem getItem(Marker marker) {
        Object tag = marker.getTag();
        return tag instanceof MapItem ? (MapItem) tag : null;
    }

    private static View detachFromParent(View view) {
        if(view != null && (view.getParent() instanceof ViewGroup)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
