package com.bridemex.radarbot.map.listeners;

import com.bridemex.radarbot.map.MapItem;

/**
 * A map item as the clustering sees it.
 */
public class ClusterItem {

    private final MapItem<?> mapItem;

    public ClusterItem(MapItem<?> mapItem) {
        this.mapItem = mapItem;
    }

    /**
     * Raw return type, so callers get MapItem without its type argument.
     */
    public MapItem getMapItem() {
        return mapItem;
    }
}
