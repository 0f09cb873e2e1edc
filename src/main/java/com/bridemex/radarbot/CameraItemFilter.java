/*
 * Matches map items that are CameraMarker instances, whatever object they wrap.
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.map.CameraMarker;
import com.bridemex.radarbot.map.MapItem;

import app.common.filter.Filter;

final class CameraItemFilter extends Filter<MapItem> {
    @Override
    public boolean matches( MapItem item) {
        return item instanceof CameraMarker;
    }
}
