/*
 * Describes one radar category from the units JSON and builds image resource names from its
 * imageFormat template. The placeholders 'type', 'speed' and 'alert_type' are filled through
 * StringUtils.replacePlaceholders. Display names come from the radar_name array or a per-id string
 * resource and are cached after the first lookup.
 */
package com.bridemex.radarbot.database;

import app.util.StringUtils;

import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarwarner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RadarType {
    public int id;
    String name;
    String localizedName;
    public String type;
    public String imageFormat;
    public boolean hasLimit;
    public int distanceWarning;
    /**
     * RadarDatabase.parseRadars() fills this with each distinct limit seen for the type,
     * ascending.
     */
    public ArrayList<Integer> speedLimits = new ArrayList<Integer>();

    /**
     * size fills the 'type' placeholder, and the alert's limit and name index fill the other two.
     */
    public String formatAlert(char size, RadarAlert alert) {
        HashMap<String, Object> vars = new HashMap<String, Object>();
        vars.put("type", size);
        vars.put("speed", alert.limit);
        vars.put("alert_type", alert.nameIndex);

        return StringUtils.replacePlaceholders(imageFormat, vars);
    }

    /**
     * Uses the 'i' size; the id is resolved by RadarApp.getDrawableId.
     */
    public int getIconRes(int speed) {
        HashMap<String, Object> vars = new HashMap<String, Object>();
        vars.put("type", "i");
        vars.put("speed", speed);

        String resName = StringUtils.replacePlaceholders(imageFormat, vars);
        return RadarApp.getInstance().getDrawableId(resName);
    }

    /**
     * A nonzero limit uses the array name; limit 0 uses radar_name_<id>_0, falling back to the
     * array name when that resource is missing.
     */
    public String getName(int limit) {
        return limit != 0? getDefaultName() : getLocalizedName();
    }

    private String getDefaultName() {
        if (name == null) {
            String[] nombres = RadarApp.getAppContext().getResources().getStringArray(R.array.radar_name);
            name = nombres[id];
        }
        return name;
    }

    private String getLocalizedName() {
        if (localizedName == null) {
            RadarApp miContext = RadarApp.getInstance();
            String localName = StringUtils.format("radar_name_%d_0", id);
            int resId = miContext.getResourceId(localName, "string");
            localizedName = resId != 0? RadarApp.getAppContext().getString(resId) : getDefaultName();
        }

        return localizedName;
    }
}
