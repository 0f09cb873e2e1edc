package com.bridemex.radarbot.map.listeners;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps which item or cluster each marker drawn by a renderer stands for, and the listeners that
 * hear about taps on those markers.
 */
public class MarkerRenderer<T extends ClusterItem> {

    /** A tap on an item's marker; true when the tap was handled */
    public interface OnClusterItemClickListener<T> {
        boolean onClusterItemClick(T item);
    }

    /** A tap on the info window of an item's marker */
    public interface OnClusterItemInfoWindowClickListener<T> {
        void onClusterItemInfoWindowClick(T item);
    }

    /** A tap on a cluster's marker; true when the tap was handled */
    public interface OnClusterClickListener<C> {
        boolean onClusterClick(C cluster);
    }

    /** A tap on the info window of a cluster's marker */
    public interface OnClusterInfoWindowClickListener<C> {
        void onClusterInfoWindowClick(C cluster);
    }

    /**
     * All four listeners start null; then marker taps return false and info window taps do
     * nothing.
     */
    OnClusterItemClickListener<T> itemClickListener;
    OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;
    /**
     * Cluster listeners receive the list held in markerItems itself, not a copy.
     */
    OnClusterClickListener<List<T>> clusterClickListener;
    OnClusterInfoWindowClickListener<List<T>> clusterInfoWindowClickListener;

    /** The item each item marker shows */
    final Map<Marker, T> markerLookup = new HashMap<>();

    /** The items each cluster marker stands for */
    final Map<Marker, List<T>> markerItems = new HashMap<>();
}
