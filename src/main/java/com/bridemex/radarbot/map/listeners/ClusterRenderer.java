package com.bridemex.radarbot.map.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the items of a MapClusterManager. The items that fall in one square of GRID_SIZE map
 * pixels at the map's zoom form a cluster; a cluster of MIN_CLUSTER_SIZE items or more is drawn as
 * one round marker showing the count, in the subclass' colours, the others as one marker per item.
 */
public abstract class ClusterRenderer<T extends ClusterItem> extends MarkerRenderer<T> {

    /** Side of a cluster square in map pixels (a world is 256 pixels wide at zoom 0) */
    private static final int GRID_SIZE = 100;

    /**
     * A square with fewer items shows each one on its own; five or more become one marker.
     */
    private static final int MIN_CLUSTER_SIZE = 5;

    private final Context context;
    private final GoogleMap map;
    private final MapClusterManager clusterManager;

    public ClusterRenderer(Context context, GoogleMap map, MapClusterManager clusterManager) {
        this.context = context;
        this.map = map;
        this.clusterManager = clusterManager;
    }

    /**
     * The colours may depend on the item count, passed as numMarkers.
     */
    protected abstract int getBackgroundColor(int numMarkers);

    protected abstract int getBorderColor(int numMarkers);

    /** Sets the options of an item's marker before it is added; the position is set */
    protected void applyMarkerOptions(T item, MarkerOptions options) {
    }

    /** Called once the item's marker is on the map */
    protected void applyMarker(T item, Marker marker) {
    }

    /**
     * Finds only item markers; a cluster marker yields null.
     */
    protected T getClusterItem(Marker marker) {
        return markerLookup.get(marker);
    }

    /** Draws the manager's items again, grouped at the map's current zoom */
    @SuppressWarnings("unchecked")
    public void refresh() {
        // Every marker of the last refresh goes first, so removed items disappear and nothing is
        // drawn twice.
        for (Marker marker : markerLookup.keySet()) marker.remove();
        for (Marker marker : markerItems.keySet()) marker.remove();
        markerLookup.clear();
        markerItems.clear();

        // Degrees per square: 360 * 100 / 256 = 140.625 at zoom 0, about 0.137 at zoom 10.
        // Latitude is cut in the same degree steps, so away from the equator a square is taller
        // than GRID_SIZE pixels.
        double span = 360.0 * GRID_SIZE / (256 * Math.pow(2, map.getCameraPosition().zoom));
        // LinkedHashMap keeps squares in order of their first item, so markers are added in item
        // order.
        Map<String, List<T>> clusters = new LinkedHashMap<>();
        for (ClusterItem item : clusterManager.items) {
            LatLng position = item.getMapItem().getPosition();
            // floor keeps negative coordinates in their own squares: -0.1 / span floors to -1, not
            // 0.
            String square = Math.floor(position.latitude / span) + ";" + Math.floor(position.longitude / span);
            List<T> cluster = clusters.get(square);
            if (cluster == null) {
                cluster = new ArrayList<>();
                clusters.put(square, cluster);
            }
            // Unchecked cast: an item of another ClusterItem type is stored without error.
            cluster.add((T) item);
        }

        for (List<T> cluster : clusters.values()) {
            if (cluster.size() < MIN_CLUSTER_SIZE) {
                for (T item : cluster) {
                    MarkerOptions options = new MarkerOptions().position(item.getMapItem().getPosition());
                    // Called after the position is set, so a subclass may still change it.
                    applyMarkerOptions(item, options);
                    Marker marker = map.addMarker(options);
                    // Registered before applyMarker, so lookups made from inside it already find
                    // the item.
                    markerLookup.put(marker, item);
                    applyMarker(item, marker);
                }
            } else {
                // The cluster sits at the plain mean of its items: longitudes 10 and 12 give 11.
                double latitude = 0, longitude = 0;
                for (T item : cluster) {
                    latitude += item.getMapItem().getPosition().latitude;
                    longitude += item.getMapItem().getPosition().longitude;
                }
                // Anchor 0.5, 0.5 centres the disc on the mean instead of the default bottom
                // centre.
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude / cluster.size(), longitude / cluster.size()))
                        .icon(getClusterIcon(cluster.size()))
                        .anchor(0.5f, 0.5f));
                // Cluster markers go only into markerItems, so their taps reach the cluster
                // listeners.
                markerItems.put(marker, cluster);
            }
        }
    }

    /** A disc in the border colour, filled with the background colour, with the count in white */
    private BitmapDescriptor getClusterIcon(int size) {
        // Sizes are in dp: at density 2 the icon is 80 px, the ring 6 px and the text 28 px.
        float density = context.getResources().getDisplayMetrics().density;
        int side = (int) (40 * density);
        float center = side / 2f;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getBorderColor(size));
        canvas.drawCircle(center, center, center, paint);
        paint.setColor(getBackgroundColor(size));
        // The inner circle is 3 dp smaller, leaving a 3 dp ring in the border colour.
        canvas.drawCircle(center, center, center - 3 * density, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline to
        // centre the text: ascent -26 and descent 7 put it 9.5 px below the centre.
        canvas.drawText(String.valueOf(size), center, center - (paint.descent() + paint.ascent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
