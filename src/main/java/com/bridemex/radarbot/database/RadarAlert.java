/*
 * Models one warning point: either a radar or camera of a given kind with a speed limit, or a geo
 * alert of kind 11 built from a code, a name index, an H:M:S time string and a message. Both
 * constructors store the point as an Android Location, and distanceFrom caches the last computed
 * distance to it. Title, description, icon and spoken warning are looked up through RadarDatabase
 * and RadarApp, choosing by kind between a radar type name with limit and speed unit, or an entry
 * of the alert_name string array.
 */
package com.bridemex.radarbot.database;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.Log;

import app.util.StringUtils;

import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarbot.sound.SoundSequenceBuilder;
import com.bridemex.radarwarner.R;

public class RadarAlert {

    public int alertId;
    public int kind;
    public double latitude;
    public double longitude;
    public String text;
    public int limit;
    public boolean enabled;
    public boolean triggered;
    /** 1 when the radar watches only the traffic going along heading (degrees) */
    public int directional;
    public int heading;
    public int state;
    public boolean notified;
    public int flags;
    public Location location;
    /**
     * Cache for distanceFrom: the last location asked about and its distance in metres, -1 until
     * first computed.
     */
    Location lastLocation;
    double lastDistance;

    /** Set by the tracker: the straight distance to the POI, and what is left of it before the warning */
    public double distance;
    public double distanceToWarning;
    public int level;

    // used only by geo alerts (kind 11)
    public int code;
    public int nameIndex;
    public String message;
    public AlertTime time;


    public RadarAlert(int alertId, double lat, double lon, int kind, int limit, String text, int level, int directional, int heading, int flags) {
        this.alertId = alertId;
        this.kind = kind;
        this.latitude = lat;
        this.longitude = lon;
        this.text = text;
        this.limit = limit;
        enabled = true;
        triggered = false;
        this.directional = directional;
        this.heading = heading;
        state = 0;
        notified = false;
        this.flags = flags;
        this.level = level;
        location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        lastLocation = null;
        lastDistance = -1;

    }

    public double distanceFrom(Location location) {
        // Compares coordinates rather than object identity, so a new Location at the same point
        // reuses the cached distance; the caller's reference itself is kept as the new cache key.
        if (lastLocation == null || location.getLatitude() != lastLocation.getLatitude() || location.getLongitude() != lastLocation.getLongitude()) {
            lastDistance = this.location.distanceTo(location);
            lastLocation = location;
        }
        return lastDistance;
    }

    public class AlertTime {
        public int hours;
        public int minutes;
        public int seconds;
    }

    /**
     * The icon name comes from RadarType.formatAlert with the requested size letter and is then
     * resolved to a drawable resource id.
     */
    public int getImageId(char size) {
        RadarType type = getAlertType();
        String image =  type.formatAlert(size, this);

        return RadarApp.getInstance().getDrawableId(image);
    }

    public SoundSequenceBuilder buildSpokenWarning() {
        SoundSequenceBuilder builder;

        builder = AppUtils.createSoundBuilder();
        if (kind != 11) {
            // The radar name string is found by building its resource name from the kind, so kind
            // 3 looks up radar_name_3.
            int resId = RadarApp.getInstance().getResourceId("radar_name_" + String.valueOf(kind), "string");
            builder.addResource(R.string.warning);
            builder.appendSeparator();
            builder.addResource(resId);
            if (limit != 0) {
                builder.appendSeparator();
                builder.addResource(R.string.limit);
                builder.addText(String.valueOf(limit));
            }
        }
        else {
            builder.addResource(R.string.warning);
            builder.appendSeparator();
            int resId = RadarApp.getInstance().getResourceId("default_message_alert_" + String.valueOf(nameIndex), "string");
            // When the builder reports isAvailable, the localized default_message_alert_ string
            // for nameIndex is spoken; otherwise the alert's own message text is added.
            if (builder.isAvailable()) {
                builder.addResource(resId);
            }
            else {
                builder.addText(message);
            }
        }
        return builder;
    }

    /**
     * Alerts other than kind 11 with a limit read as type name, limit and speed unit on one line;
     * getDescription differs only by putting the limit on a second line.
     */
    public String getTitle() {
        if (kind != 11) {
            if (limit != 0) {
                RadarDatabase database = RadarDatabase.getInstance();
                return StringUtils.format("%s %d %s", getAlertType().getName(limit), limit, database.getSpeedUnit());
            } else {
                return getAlertType().getName(0);
            }
        } else {
            return getName();
        }
    }

    public String getDescription() {
        if (kind != 11) {
            if (limit != 0) {
                RadarDatabase database = RadarDatabase.getInstance();
                return StringUtils.format("%s\n%d %s", getAlertType().getName(limit), limit, database.getSpeedUnit());
            } else {
                return getAlertType().getName(0);
            }
        } else {
            return getName();
        }
    }

    public RadarType getAlertType() {
        return RadarDatabase.getInstance().getRadarTypeById(kind);
    }

    public int getPriority() {
        return RadarDatabase.getInstance().getAlertDistance(this);
    }

    public String getName() {
        // nameIndex must be a valid index into the alert_name array, or this throws
        // ArrayIndexOutOfBoundsException.
        String[] names = RadarApp.getInstance().getResources().getStringArray(R.array.alert_name);
        return names[nameIndex];
    }

    public BitmapDrawable getImage(char size) {
        RadarType type = getAlertType();
        String image =  type.formatAlert(size, this);

        BitmapDrawable bitmap = (BitmapDrawable)RadarApp.getInstance().getDrawableByName(image);
        if (bitmap == null) {
            Log.e("InfoRadar", "Image not found: " + image);
        }
        return bitmap;
    }

    public RadarAlert(int code, int nameIndex, String time, String message, double latitude, double longitude) {
        this.kind = 11;
        this.code = code;
        this.nameIndex = nameIndex;
        this.message = message;
        // time must split into three integer parts on colons; fewer parts throw
        // ArrayIndexOutOfBoundsException and non-numeric parts NumberFormatException.
        String[] s = time.split(":");
        this.time = new AlertTime();
        this.time.hours = Integer.valueOf(s[0]);
        this.time.minutes = Integer.valueOf(s[1]);
        this.time.seconds = Integer.valueOf(s[2]);
        // Geo alerts always carry flag 2, and nameIndex 1 also sets flag 1.
        flags = 2;
        if (nameIndex == 1) flags |= 1;
        text = null;
        this.latitude = latitude;
        this.longitude = longitude;
        enabled = true;
        location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        lastLocation = null;
        lastDistance = -1;
        // Elapsed minutes with seconds ignored, so 1:30:45 gives 90. Level starts at 4 and loses
        // one for each alertRadii entry, scanned from the last one down, that is smaller than
        // value, stopping at the first entry that is not.
        int value = this.time.hours * 60 + this.time.minutes;
        level = 4;
        for (int index = RadarDatabase.alertRadii.length-1; value > RadarDatabase.alertRadii[index]; index--) {
            level -= 1;
        }
    }

}
