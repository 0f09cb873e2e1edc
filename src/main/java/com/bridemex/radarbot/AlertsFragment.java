/*
 * Shows the user's reported alerts from RadarDatabase in a pull-to-refresh list, with a single
 * placeholder row when there are none. The adapter takes its list when the view is created. Each
 * row shows an icon, address, time, message, distance from the current GPS fix and a level-based
 * tint. Tapping a row pushes AlertDetailFragment through the host callback. A local broadcast
 * receiver for the user-alerts-updated message is registered in onViewCreated and removed in
 * onDestroyView, so it lives as long as the view.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.ui.AlertDetailFragment;
import com.bridemex.radarwarner.R;

import java.util.ArrayList;

import app.util.StringUtils;

public class AlertsFragment extends BaseFragment
        implements AdapterView.OnItemClickListener
{
    SwipeRefreshLayout swipeLayout;
    ListView alertList;

    /**
     * Created with the fragment and attached to the swipe layout in onViewCreated.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener
            = new SwipeRefreshListener(this);

    BroadcastReceiver alertsReceiver = new UserAlertsReceiver(this);

    public AlertsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_alerts, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; without it the receiver would keep a
        // reference to this fragment after its view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(alertsReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the list again rather than asking the adapter; the emptiness check covers the
        // placeholder row, which sits at position 0 when no alerts exist.
        ArrayList<RadarAlert> userPois = RadarDatabase.getInstance().getUserPois();
        if (!userPois.isEmpty()) {
            RadarAlert alert = userPois.get(position);
            getHostCallback().pushFragment(AlertDetailFragment.newInstance(alert));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this.swipeRefreshListener);
        alertList = (ListView) view.findViewById(R.id.list);
        // A new adapter for each view, so it picks up the database list as it is at this moment.
        alertList.setAdapter(new UserAlertsAdapter());
        alertList.setOnItemClickListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(alertsReceiver, new IntentFilter("GPSUserAlertsUpdatedMessage"));
    }

    class UserAlertsAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        /**
         * Reference taken once when the adapter is built; getCount, getItem and getView all index
         * this list.
         */
        ArrayList<RadarAlert> alerts = RadarDatabase.getInstance().getUserPois();

        @Override
        public int getCount() {
            // An empty list still reports one row so the placeholder cell is shown.
            return (alerts.isEmpty()) ? 1 : alerts.size();
        }

        @Override
        public Object getItem(int position) {
            if (!alerts.isEmpty())
                return alerts.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep ListView from recycling a placeholder view into an alert row or the
            // reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on whether the list is empty, so all rows share it: 0 for the
            // placeholder, 1 for alerts.
            return (!alerts.isEmpty()) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (getItemViewType(position) == 0) {
                // Empty list message
                if (convertView == null)
                    view = inflater.inflate(R.layout.no_user_alerts_cell, parent, false);
            } else {
                // Create view if doesn't exist
                if (view == null)
                    view = new UserAlertCellView(getContext());

                // Recycle view
                UserAlertCellView alertView;
                // Guards against a recycled view that is not an alert cell; the mismatch is
                // reported and a fresh cell replaces it.
                try {
                    alertView = (UserAlertCellView) view;
                } catch ( ClassCastException e ) {
                    CrashReporter.recordException(e);
                    // Recreate the view if it is not an alert cell
                    alertView = new UserAlertCellView(getContext());
                    view = alertView;
                }

                alertView.bind(alerts.get(position));
            }

            return view;
        }
    }

    private class UserAlertCellView extends LinearLayout {
        private TextView addressLabel;
        private TextView distanceLabel;
        private ImageView iconView;
        private TextView timeLabel;
        private TextView textLabel;
        private View contentView;

        public UserAlertCellView(Context context) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.user_alert_cell, this, true);
            contentView = findViewById(R.id.content);
            distanceLabel = (TextView) findViewById(R.id.alertDistanceLabel);
            timeLabel = (TextView) findViewById(R.id.alertTimeLabel);
            iconView = (ImageView) findViewById(R.id.alertIconView);
            addressLabel = (TextView) findViewById(R.id.alertAddressLabel);
            textLabel = (TextView) findViewById(R.id.alertTextLabel);
        }

        /**
         * Uses the hours-and-minutes string only when hours is nonzero: 1 h 5 min uses the hh:mm
         * format, 0 h 25 min the minutes-only one.
         */
        String formatAlertTime(RadarAlert alert) {
            if (alert.time.hours != 0) {
                return getContext().getString(R.string.alert_time_hhmm_fmt,
                        alert.time.hours,
                        alert.time.minutes);
            } else {
                return getContext().getString(R.string.alert_time_mm_fmt,
                        alert.time.minutes);
            }
        }

        public void bind(RadarAlert alert) {
            // The drawable name is built from nameIndex, e.g. 3 gives bt_alert3, and resolved to a
            // resource id by RadarApp.
            String iconName = StringUtils.format("bt_alert%d", alert.nameIndex);
            int iconId = RadarApp.getInstance().getDrawableId(iconName);
            iconView.setImageResource(iconId);

            addressLabel.setText(alert.text);
            timeLabel.setText(formatAlertTime(alert));
            textLabel.setText(alert.message);

            GPSTracker tracker = GPSTracker.instance;
            Location location;
            // Distance needs a running tracker with a fix; otherwise a dash is shown.
            if (tracker != null && (location = tracker.location) != null) {
                double distance = alert.distanceFrom(location);
                distanceLabel.setText(RadarDatabase.getInstance().formatDistance(distance));
            } else {
                distanceLabel.setText("-");
            }

            int level = alert.level;
            // Level 0 is shown like level 1, since alertColors is indexed from level 1: level 1
            // maps to index 0.
            if (level == 0) level = 1;

            int color = RadarDatabase.alertColors[level - 1];
            // Tints the background drawable for its current state by multiplying it with the level
            // colour.
            Drawable drawable = contentView.getBackground().getCurrent();
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }
}
