package com.bridemex.radarbot.map.listeners;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.bridemex.radarbot.map.MapItem;
import com.bridemex.radarbot.map.MarkerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.filter.Filter;

/**
 * Marker manager of the main map: it keeps the items, and on refresh a ClusterColorRenderer draws
 * them, the items close together at the map's zoom as one cluster marker. Info windows still come
 * from the items, through the marker tags the renderer sets.
 */
public class MapClusterManager extends MarkerManager {

    /** The items on the map, in the order they were added */
    final List<ClusterItem> items = new ArrayList<>();

    /**
     * Built in the constructor with this manager, whose items it reads on each refresh.
     */
    private final ClusterColorRenderer renderer;

    public MapClusterManager(Context context, GoogleMap map) {
        super(context, map);
        renderer = new ClusterColorRenderer(context, map, this);
    }

    /** Shown at the next refresh; as in MarkerManager, an item without icon is skipped */
    @Override
    public void addItem(MapItem<?> item) {
        // No duplicate check: an item added twice is drawn twice.
        if (item.getIcon() != null)
            items.add(new ClusterItem(item));
    }

    /** Gone at the next refresh */
    @Override
    public void removeItems(Filter<MapItem> predicate) {
        // Removing through the iterator keeps the loop valid; removing from the list in a for-each
        // would throw ConcurrentModificationException.
        for (Iterator<ClusterItem> it = items.iterator(); it.hasNext(); ) {
            if (predicate.matches(it.next().getMapItem()))
                it.remove();
        }
    }

    @Override
    public void refresh() {
        renderer.refresh();
    }

    /** The colour of the cluster markers */
    @Override
    public void setTintColor(int color) {
        // The colour is passed to setColorLevel as it is.
        renderer.setColorLevel(color);
    }
}
