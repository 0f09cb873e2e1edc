/*
 * Shows a map of the user's alerts, one marker each, with a custom callout and the camera centred
 * on one chosen alert. The chosen alert travels as its index in the database's user alert list
 * plus its coordinates. onCreate reads these from saved state or arguments and keeps the alert
 * only if its position still matches. onCreateView inflates the callout and adds a child map
 * fragment; onViewCreated requests the map and registers for alert-update broadcasts.
 * MapReadyCallback later stores the map and draws the markers, and the broadcast receiver redraws
 * them whenever alerts change.
 */
package com.bridemex.radarbot.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridemex.radarbot.BaseFragment;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AlertDetailFragment extends BaseFragment implements GoogleMap.InfoWindowAdapter
{
    private SupportMapFragment mapFragment;
    /**
     * Null from onCreateView until MapReadyCallback stores the ready map; refreshMarkers does
     * nothing while it is null.
     */
    GoogleMap map;
    private RadarAlert selectedAlert;
    /**
     * Set during refreshMarkers to the marker whose tag is the same object as selectedAlert;
     * MapReadyCallback opens its info window.
     */
    Marker selectedMarker;
    /**
     * With longitude, the camera target; both are -1.0 when the bundle lacks the key and 0.0 when
     * there is no bundle at all.
     */
    double latitude;
    double longitude;
    private View calloutView;
    private TextView typeLabel;
    private ReliabilityBarView reliabilityBar;
    private TextView addressLabel;
    private TextView textLabel;
    /**
     * Created once per fragment, so the instance registered in onViewCreated is the same one
     * unregistered in onDestroyView.
     */
    BroadcastReceiver alertsReceiver = new AlertsUpdateReceiver(this);

    /**
     * Indexes saved in bundles refer to positions in this list.
     */
    private static ArrayList<RadarAlert> getAlerts()
    {
        return RadarDatabase.getInstance().getUserPois();
    }

    private void initMap()
    {
        mapFragment.getMapAsync(new MapReadyCallback(this));
    }

    public void refreshMarkers()
    {
        if (this.map == null) {
            return;
        }

        // Clearing first keeps a refresh from stacking duplicate markers; selectedMarker is then
        // reassigned only if the selected alert gets a marker again.
        this.map.clear();
        ArrayList<RadarAlert> alerts = getAlerts();
        RadarDatabase db = RadarDatabase.getInstance();
        Iterator it = alerts.iterator();

        while(it.hasNext()) {
            RadarAlert alert = (RadarAlert)it.next();
            BitmapDescriptor icon = db.getMarkerIcon(alert);
            // Alerts without an icon get no marker, so they can never become selectedMarker.
            if (icon != null) {
                MarkerOptions options = new MarkerOptions();
                LatLng location = new LatLng(alert.latitude, alert.longitude);
                options.position(location).title(alert.getTitle()).icon(icon).snippet(alert.text);
                Marker marker = this.map.addMarker(options);
                // The tag carries the alert so getInfoWindow can fill the callout from it.
                marker.setTag(alert);
                // Identity comparison: the selection survives a refresh only if the list still
                // holds the very same object.
                if (alert == this.selectedAlert) {
                    selectedMarker = marker;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ArrayList<RadarAlert> alerts = getAlerts();
        // indexOf gives -1 when nothing is selected or the alert has left the list; onCreate
        // treats -1 as no selection.
        bundle.putInt("PARAM_ALERT_INDEX", alerts.indexOf(selectedAlert));
        // Coordinates are saved as well so the camera can return even without a selection, and so
        // onCreate can check that the index still points at the same alert.
        bundle.putDouble("PARAM_ALERT_LATITUDE", this.latitude);
        bundle.putDouble("PARAM_ALERT_LONGITUDE", this.longitude);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so broadcasts after the view is gone no
        // longer trigger redraws.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(alertsReceiver);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returns the single callout view every time, refilled from the marker's alert; a marker
        // with a null tag gets the view as it was last filled.
        RadarAlert alert = (RadarAlert) marker.getTag();
        if (alert != null) {
            int level = alert.level;
            // Level 0 is shown as level 1, so the colour index is 0; for example level 3 reads
            // alertColors[2].
            if (level == 0) {
                level = 1;
            }

            int backgroundColor = RadarDatabase.alertColors[level - 1];
            typeLabel.setText(alert.getName());
            // MULTIPLY tints the label's current background drawable with the level colour.
            typeLabel.getBackground().getCurrent().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
            reliabilityBar.setReliabilityLevel(level);
            addressLabel.setText(alert.text);
            textLabel.setText(alert.message);
        }

        return calloutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the arguments from newInstance are read;
        // both bundles use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            int alertIndex = savedInstanceState.getInt("PARAM_ALERT_INDEX", -1);
            latitude = savedInstanceState.getDouble("PARAM_ALERT_LATITUDE", -1.0D);
            longitude = savedInstanceState.getDouble("PARAM_ALERT_LONGITUDE", -1.0D);
            // The list may have shrunk since the index was saved
            if (alertIndex != -1 && alertIndex < getAlerts().size()) {
                selectedAlert = getAlerts().get(alertIndex);
                // The alert at the index is kept only if its coordinates match the saved ones
                // exactly. For example, if an alert was inserted before it, the index now names a
                // different alert whose position differs, so nothing is selected. latitude and
                // longitude stay set, so the camera still goes there.
                if (selectedAlert.latitude != this.latitude || selectedAlert.longitude != this.longitude) {
                    this.selectedAlert = null;
                }
            }
        } else {
            // With no bundle at all, nothing is selected and the camera target stays at 0.0, 0.0.
            selectedAlert = null;
            selectedMarker = null;
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map calls this only when getInfoWindow returns null; returning null here then gives
        // the default window.
        return null;
    }

    /**
     * Usar este metodo para insertar en los parametros los datos de la alerta
     * seleccionada por el usuario.
     * @param  selectedAlert  Alerta a mostrar
     * @return instancia del fragmento
     **/
    public static AlertDetailFragment newInstance(RadarAlert selectedAlert)
    {
        AlertDetailFragment fragment = new AlertDetailFragment();
        Bundle args = new Bundle();
        // The index is -1 if the alert is not in the user list, which leaves only the coordinates
        // to centre on.
        args.putInt("PARAM_ALERT_INDEX", getAlerts().indexOf(selectedAlert));
        args.putDouble("PARAM_ALERT_LATITUDE", selectedAlert.latitude);
        args.putDouble("PARAM_ALERT_LONGITUDE", selectedAlert.longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
    {
        // Inflated without attaching to the container because the map, not the layout, displays it
        // as an info window.
        calloutView = inflater.inflate(R.layout.alert_callout, container, false);
        typeLabel = calloutView.findViewById(R.id.calloutTypeLabel);
        reliabilityBar = calloutView.findViewById(R.id.calloutReliabilityBarView);
        addressLabel = calloutView.findViewById(R.id.calloutAddressLabel);
        textLabel = calloutView.findViewById(R.id.calloutTextLabel);

        View rootView = inflater.inflate(R.layout.fragment_alert_detail, container, false);
        // Reset because a new map fragment is created below; markers wait for its map.
        map = null;
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child map fragment goes into mapFragmentContainer inside rootView.
        transaction.add(R.id.mapFragmentContainer, mapFragment);
        transaction.commit();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, which creates mapFragment.
        initMap();
        // The filter string must match the action the sender broadcasts when user alerts change.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(alertsReceiver, new IntentFilter("GPSUserAlertsUpdatedMessage"));
    }
}
