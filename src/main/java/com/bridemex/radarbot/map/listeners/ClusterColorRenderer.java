/*
 * Gives clustered map markers a single background and border colour, both derived from one base
 * colour, and fills each marker from the map item its cluster item carries. The colours start from
 * white in the constructor, and setColorLevel recomputes them before calling refresh. After the
 * base class applies a marker, its tag is set to that map item so later handlers can reach it
 * through the marker.
 */
package com.bridemex.radarbot.map.listeners;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridemex.radarbot.map.MapItem;

public class ClusterColorRenderer extends ClusterRenderer<ClusterItem>
{
	private int backgroundColor, borderColor;
	
	/**
	 * Darkens by multiplying the HSV value channel and fades by scaling the top alpha byte; a
	 * factor of 1 skips that step. For opaque white at (0.7, 0.8), V goes from 1 to 0.7 and alpha
	 * from 255 to (int)(255 * 0.8) = 204.
	 */
	private static int adjustColor(int color, float valueFactor, float alpha)
	{
		if (valueFactor != 1) {
			// scale brightness
			float[] rgb = new float[3];
			Color.colorToHSV(color, rgb);
			rgb[2] *= valueFactor;
			color = Color.HSVToColor(rgb);
		}

		if (alpha != 1) {
			// apply alpha
			color = (color & 0xFFFFFF) | (((int)((color >>> 24) * alpha)) << 24);
		}
		
		return color;
	}

	private void updateColors(int cluster_color)
	{
		// The border keeps more brightness (0.9) than the background (0.7), so it stays lighter
		// around the fill; both share alpha 0.8.
		backgroundColor = adjustColor(cluster_color, 0.7f, 0.8f);
		borderColor = adjustColor(cluster_color, 0.9f, 0.8f);
	}

	public ClusterColorRenderer(Context context, GoogleMap map,
			MapClusterManager clusterManager)
	{
		super(context, map, clusterManager);
		updateColors(Color.WHITE);
	}
	
	@Override protected int getBackgroundColor(int numMarkers)
	{
		return backgroundColor;
	}
	
	@Override protected int getBorderColor(int numMarkers)
	{
		return borderColor;
	}

	public void setColorLevel(int color)
	{
		updateColors(color);
		refresh();
	}

	@Override
	protected void applyMarkerOptions(ClusterItem clusterItem,
			MarkerOptions options)
	{
		MapItem gMapItem = clusterItem.getMapItem();
		
		BitmapDescriptor icon = gMapItem.getIcon();
		if (icon != null) options.icon(icon);
		
		options.title(gMapItem.getTitle()).icon(icon)
                .snippet(gMapItem.getSnippet());
	}

	@Override
	protected void applyMarker(ClusterItem clusterItem, Marker marker)
	{
		super.applyMarker(clusterItem, marker);
		// The tag is set after super.applyMarker, and getClusterItem looks the item up again from
		// the marker.
		marker.setTag(getClusterItem(marker).getMapItem());
	}

}
