/*
 * Matches map items whose object is a RadarAlert of kind 11, the same kind MapRefreshCallback
 * checks with isTypeEnabled before adding user alerts.
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.map.MapItem;

import app.common.filter.Filter;

final class AlertItemFilter extends Filter<MapItem> {
    @Override
    public boolean matches( MapItem item) {
        Object o = item.getObject();
        if(!(o instanceof RadarAlert))
            return false;

        RadarAlert ra = (RadarAlert) o;
        return ra.kind == 11;
    }
}
