/*
 * An overlay layout showing current speed, the distance to the nearest alert with that alert's
 * icon, and a button for reporting a new alert. refresh reads GPSTracker.instance and the database
 * fresh on every call. It runs once on attach. The receiver registered on attach for the
 * foreground and background location messages is built with this view and is removed on detach.
 * Edit-mode previews skip the setup.
 */
package com.bridemex.radarbot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridemex.radarbot.GPSTracker;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

public class RadarOverlay extends ConstraintLayout
{
    private TextView speedLabel;
    private TextView noNearestLabel;
    private TextView nearestLabel;
    private View newAlertButton;

    public RadarOverlay(Context context)
    {
        super(context);
    }

    public RadarOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RadarOverlay(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A single receiver object is registered for both filters, so one unregister call removes both
     * registrations.
     */
    private BroadcastReceiver updateReceiver = new OverlayReceiver(this);

    private OnClickListener newAlertListener = new OverlayClickListener(this);

    final void refresh()
    {
        GPSTracker gps = GPSTracker.instance;
        // With no tracker, the labels keep whatever they last showed.
        if (gps == null) {
            return;
        }

        RadarDatabase db = RadarDatabase.getInstance();

        // Actualizar los datos mostrados
        Location lastPosition = gps.getLocation();
        // Shows "-" when there is no fix or the fix has no speed; getSpeed is in metres per second
        // as Location reports it.
        speedLabel.setText(lastPosition != null && lastPosition.hasSpeed() ? db.formatStdSpeed(lastPosition.getSpeed(), true) : "-");

        // Mostrar datos de la alerta mas cercana solo si estan disponibles
        boolean showDistance = lastPosition != null && gps.nearestAlert != null;
        // Exactly one of the two labels is visible: the distance when a fix and a nearest alert
        // both exist, otherwise the placeholder.
        noNearestLabel.setVisibility(showDistance ? View.GONE : View.VISIBLE);
        nearestLabel.setVisibility(showDistance ? View.VISIBLE : View.GONE);
        if (showDistance) {
            nearestLabel.setText(db.formatDistance(gps.alertDistance));
            // The alert icon is set as the top drawable, above the distance text.
            nearestLabel.setCompoundDrawablesWithIntrinsicBounds(0, gps.nearestAlert.getImageId('i'), 0, 0);

        }

        // INVISIBLE rather than GONE keeps the button's space, so other views do not shift when
        // location starts.
        newAlertButton.setVisibility(gps.isLocationStarted() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The layout editor has no tracker or broadcasts, so lookups and registration are skipped
        // in preview.
        if (isInEditMode()) return;

        // Child views are looked up here, once the inflated children exist; refresh depends on
        // them, so it must not run before this.
        speedLabel = findViewById(R.id.speedLabel);
        noNearestLabel = findViewById(R.id.noNearestLabel);
        nearestLabel = findViewById(R.id.nearestLabel);
        newAlertButton = findViewById(R.id.newAlertButton);

        newAlertButton.setOnClickListener(newAlertListener);

        refresh();

        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(updateReceiver, new IntentFilter("GPSLocationUpdateMessage"));

        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(updateReceiver, new IntentFilter("GPSLocationBackgroundUpdateMessage"));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;

        // Removes the receiver from both filters registered on attach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }
}
