/*
 * Runs the main radar screen. It shows the current speed and the nearest alert, plus either a
 * Google map with markers or a custom-drawn radar overlay in 2D rings or a 3D perspective, chosen
 * by AppSettings.representationSystem. onLocationUpdate stores lastLocation and nearestRadar,
 * updates the labels and the shared camera builder, then either asks the map asynchronously to
 * refresh or redraws the overlay. Night mode comes from a setting: 0 means automatic from the
 * light sensor, 1 off and 2 on. It is applied by tinting the layouts, the overlay paints and the
 * map style. Toolbar buttons flip persisted settings, show a toast and resync the settings screen.
 * The static instance, set in onActivityCreated, lets static helpers reach the live fragment.
 */
package com.bridemex.radarbot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarbot.cameras.Camera;
import com.bridemex.radarbot.cameras.CameraDatabase;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.map.CameraMarker;
import com.bridemex.radarbot.map.MapItem;
import com.bridemex.radarbot.map.MarkerManager;
import com.bridemex.radarbot.ui.NotifyAlertDialog;
import com.bridemex.radarbot.ui.PollDialog;
import com.bridemex.radarbot.ui.ReliabilityBarView;
import com.bridemex.radarwarner.R;
import common.core.util.ColorUtils;
import common.core.util.DisplayUtils;
import app.common.filter.Filter;
import app.util.io.TextReader;
import app.util.JsonUtils;
import app.util.ui.ToastMessage;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarMainFragment extends BaseFragment implements RadarScreen, View.OnTouchListener, GoogleMap.OnMapClickListener, DialogInterface.OnDismissListener, GoogleMap.InfoWindowAdapter {
    /**
     * Assigned in onActivityCreated; triggerProVersionDialog, applyTrafficGlobal and
     * applyNightModeGlobal do nothing while it is still null.
     */
    public static RadarMainFragment instance = null;

    TextView speedLabel;
    TextView speedUnitsLabel;
    TextView nearestDistanceLabel;
    private View calloutView;
    private TextView calloutTypeLabel;
    private ReliabilityBarView calloutReliabilityBar;
    private TextView calloutAddressLabel;
    private TextView calloutTextLabel;
    TextView nearestDescLabel;
    TextView nearestAddressLabel;
    TextView noRadarsLabel;
    ImageView nearestImage;

    ImageView lightImage;
    LinearLayout nearestLayout;
    Bitmap userArrowBitmap;

    /**
     * Latest fix from onLocationUpdate; while null the camera targets the start coordinates and
     * the overlay draws only its rings.
     */
    Location lastLocation;
    /**
     * Alert to open in alertPanel once AppUtils.alertDialog is dismissed; set in showRadarDialog,
     * consumed and cleared in onDismiss.
     */
    RadarAlert dialogRadar;
    Marker selectedMarker = null;
    Marker marker;
    public boolean pendingAlert = false;
    /**
     * nightMode and nightColor hold the state last applied with a map present; applyNightMode
     * returns early when asked for the same pair again.
     */
    private boolean nightMode = false;
    private int nightColor = 0;
    /**
     * Time the light level first disagreed with the current mode; 0 means no switch is pending.
     */
    private long nightSwitchTime = 0;
    boolean radarsDirty = true;
    boolean alertsDirty = true;
    boolean camerasDirty = true;
    long lastTouchTime;
    long lastLocationTime;
    /**
     * Created lazily and shared: updateCameraTarget and moveCamera change it in place and
     * buildCameraUpdate builds from it, so a zoom or bearing set once carries into later updates.
     */
    private CameraPosition.Builder cameraBuilder = null;
    /**
     * Set by every new location; refreshMapView re-adds markers only while it is true, and
     * addRadarsToMap clears it.
     */
    boolean mapDirty;
    static final Filter<MapItem> radarFilter = new NonAlertItemFilter();
    static final Filter<MapItem> cameraFilter = new CameraItemFilter();
    static final Filter<MapItem> alertFilter = new AlertItemFilter();
    ViewGroup mapCanvasLayout;
    MarkerManager radarOverlay;

    RadarMainFragment.RadarOverlayView overlayView;
    boolean resumed;
    PollDialog alertPanel;
    NotifyAlertDialog radarDialog;
    private ViewGroup radarInfoLayout;
    private ViewGroup toolbarLayout;
    private ViewGroup speedLayout;

    GoogleMap map;
    private Sensor lightSensor;
    ViewGroup newAlertLayout;
    SupportMapFragment mapFragment;
    Timer refreshTimer;
    RadarAlert nearestRadar;
    boolean centerMapVisible;
    private ViewGroup centerMapLayout;
    /**
     * Country string paired with its camera list, so showSpeedCameras rereads CameraDatabase only
     * when the country changes.
     */
    private Pair<String, List<Camera>> cameraCache = null;

    AppCompatImageButton gpsButton;
    AppCompatImageButton showMapButton;
    AppCompatImageButton mapModeButton;
    AppCompatImageButton trafficButton;
    AppCompatImageButton nightModeButton;
    AppCompatImageButton proButton;

    ImageButton newAlertButton;
    public static InterstitialAd interstitialAd;

    /**
     * Starts at Float.MAX_VALUE so updateNightMode sees a bright reading (not below 8) until a
     * real value is stored.
     */
    float lightLevel = Float.MAX_VALUE;
    /**
     * Alert distance at or below which showRadarDialog keeps the tracker's nearest alert for the
     * poll panel.
     */
    private static int alertThreshold = 100;
    private Timer sensorTimer = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ScreenHandler(this);
    private BroadcastReceiver statusReceiver = new ScreenMessageReceiver(this);

    @Override
    public View getInfoWindow(Marker marker) {
        Object data = marker.getTag();
        if ( data instanceof RadarAlert == false )
            return null;

        ensureCalloutView();

        RadarAlert radar = (RadarAlert)marker.getTag();
        if ( radar != null ){
            int level = radar.level == 0 ? 1 : radar.level;
            int color = RadarDatabase.alertColors[level - 1];
            calloutTypeLabel.setText(radar.getName());
            // The multiply filter stays on the background's current drawable and is replaced on
            // each call with this alert's level color.
            calloutTypeLabel.getBackground().getCurrent().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            calloutReliabilityBar.setReliabilityLevel(level);
            calloutAddressLabel.setText(radar.text);
            calloutTextLabel.setText(radar.kind == 11 ? radar.message : radar.getTitle());
        }

        return calloutView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Full-screen view drawn instead of the map when showMap is off: a background fill, distance
     * rings, then the alerts placed around lastLocation.
     */
    class RadarOverlayView extends View {
        final RadarMainFragment fragment = RadarMainFragment.this;
        int tintColor = Color.BLUE;
        Paint fillPaint;
        Paint circlePaint;
        Paint accentPaint;
        Paint textPaint;
        Paint selectedPaint;
        Paint strokePaint;
        Paint backgroundPaint;
        float labelSize;
        float iconSize;

        public RadarOverlayView(Context context){
            super(context);

            setBackgroundColor(Color.TRANSPARENT);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);

            circlePaint = new Paint();
            circlePaint.setStyle(Paint.Style.FILL);

            accentPaint = new Paint();
            accentPaint.setStyle(Paint.Style.FILL);

            textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);

            selectedPaint = new Paint();
            selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            selectedPaint.setStrokeWidth(16.0f);

            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setStrokeWidth(6.0f);
            strokePaint.setColor(Color.BLUE);

            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);

            labelSize = DisplayUtils.dpToPx(context, 13);
            iconSize = DisplayUtils.dpToPx(context, 30);

            applyColors(false, Color.WHITE);
        }

        /**
         * Fill is pure black at night and dark gray otherwise; the ring, accent, selection and
         * text paints are translucent whites tinted by color. Runs with white at construction and
         * from applyNightMode, and invalidates to repaint.
         */
        public void applyColors(boolean nightMode, int color){
            tintColor = color;
            fillPaint.setColor(nightMode ? 0xff000000 : 0xff545454);
            circlePaint.setColor(ColorUtils.tint(0x20ffffff, color));
            accentPaint.setColor(ColorUtils.tint(0x40FFFFFF, color));
            textPaint.setColor(ColorUtils.tint(0xffffffff, color));
            selectedPaint.setColor(ColorUtils.tint(0x28ffffff, color));

            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawRect(0,0,getWidth(), getHeight(), fillPaint);
            // Reads the fragment's lastLocation, so the overlay always shows the latest fix at the
            // time of the draw.
            drawRadars(lastLocation, canvas);
        }

        private void sortRadarsByDistance(final Location location) {
            // Sorts RadarDatabase's shared radialPois list in place, so every other reader of that
            // list sees the new order too.
            Collections.sort(RadarDatabase.getInstance().radialPois, new AlertDistanceComparator(this, location));
        }

        private double toRadians(float v) {
            // Degrees to radians; for example 90 becomes π/2.
            return Math.PI * (double)v / 180.0;
        }

        private void drawRadars(Location loc, Canvas canvas) {
            // Worked 2D case for a 1080 by 1920 view: cx=540, cy=960, radius is about 1101, ring
            // is 275, and circles of 1100, 825, 550 and 275 px are drawn around the center. The 3D
            // case measures from the bottom middle to a top corner and centers the rings on the
            // bottom edge.
            int width = RadarMainFragment.this.overlayView.getMeasuredWidth();
            int height = RadarMainFragment.this.overlayView.getMeasuredHeight();
            RadarDatabase db = RadarDatabase.getInstance();
            int cx = width / 2;
            int cy = height / 2;
            double radius;
            double radius2;

            AppSettings settings = AppSettings.getInstance();
            if (settings.representationSystem == 0) {
                radius = Math.sqrt(cx * cx + cy * cy);
                radius2 = radius * radius;
                int i;
                int ring = (int) (radius) / 4;
                // Drawn from the largest ring to the smallest, so the translucent fills stack and
                // the center comes out densest.
                for (i = 4; i > 0; --i)
                    canvas.drawCircle(cx, cy, i * ring, circlePaint);
            } else {
                radius = Math.sqrt(cx * cx + height * height);
                radius2 = radius * radius;
                int i;
                int ring = (int) (radius) / 4;
                for (i = 4; i > 0; --i)
                    canvas.drawCircle(cx, 2 * cy, i * ring, circlePaint);
            }

            if (loc != null) {
                float bearing = loc.getBearing();
                sortRadarsByDistance(loc);

                for (RadarAlert radar : db.radialPois) {
                    // distance between position of user and radar
                    double cosBear = Math.cos(toRadians((int) bearing));
                    double sinBear = Math.sin(toRadians((int) bearing));

                    // The latitude and longitude deltas only give the direction. They are rotated
                    // by the bearing so the travel direction points up, then normalized to a unit
                    // vector. The length on screen comes from distanceFrom instead.
                    double dx = radar.longitude - loc.getLongitude();
                    double dy = radar.latitude - loc.getLatitude();
                    double x = dx * cosBear - dy * sinBear;
                    double y = dy * cosBear + dx * sinBear;
                    double d = Math.sqrt(x * x + y * y);
                    x /= d;
                    y /= d;
                    double distance = radar.distanceFrom(loc);
                    // Scales so a distance of 3000 lands on the outer radius; for example 1500
                    // with radius 1100 puts the icon 550 px out, on the second ring.
                    double dx2 = (x * distance) / 3000.0 * radius;
                    double dy2 = (y * distance) / 3000.0 * radius;

                    if (settings.representationSystem == 0) {
                        // Alerts beyond the outer circle are skipped in 2D.
                        if (dx2 * dx2 + dy2 * dy2 <= radius2) {
                            Bitmap bitmap = db.getPoiBitmap(radar);
                            float b = (float) toRadians(radar.heading + (int) bearing);
                            double xCenter = (float) Math.cos(b);
                            double yCenter = (float) Math.sin(b);
                            int x1 = (int) (cx + dx2);
                            // Screen y grows downward, so the upward offset is subtracted.
                            int y2 = (int) (cy - dy2);
                            int w = bitmap.getWidth() / 2;
                            int h = bitmap.getHeight() / 2;

                            // Full opacity only for alerts that are enabled and neither triggered
                            // nor notified; all others are drawn at 32 of 255.
                            if ((radar.triggered == false) && radar.enabled && !radar.notified) {
                                textPaint.setAlpha(255);
                            } else {
                                textPaint.setAlpha(32);
                            }

                            // The bitmap is anchored by its bottom middle at the alert's point.
                            canvas.drawBitmap(bitmap, x1 - w, y2 - 2 * h, textPaint);
                            // The nearest alert gets a line from the user and an accent circle
                            // whose radius equals the bitmap width.
                            if (radar == nearestRadar) {
                                canvas.drawLine(cx, cy, x1, y2 - h, selectedPaint);
                                canvas.drawCircle(x1, y2 - h, w * 2, accentPaint);
                                textPaint.setTextSize(labelSize);
                            }
                        }
                    } else if (y > 0) {
                        double maxDistance = 2500.0f;
                        if (distance < maxDistance) {
                            // tz is 1 at the user and 0 at 2500. Scale is tz times 0.6 with a
                            // floor of 0.2: 500 gives tz 0.8 and scale 0.48, while 2000 gives tz
                            // 0.2, scale 0.12, raised to 0.2.
                            float tz = (float) (1.0 - (distance / maxDistance)); //<1,>0
                            Bitmap bitmap = db.getPoiDrawable(radar);
                            double scale = tz;
                            scale *= 0.6;
                            if (scale < 0.2)
                                scale = 0.2;
                            int scaledWidth = (int) (((double) bitmap.getWidth()) * scale);
                            int scaledHeight = (int) (((double) bitmap.getHeight()) * scale);
                            int w = scaledWidth / 2;
                            int h = scaledHeight / 2;

                            // x/y is the tangent of the angle off the heading, spread over a third
                            // of the width. Height rises by a third of the canvas height times
                            // distance over 2500; for example 1250 on a 1920 canvas is 320 px
                            // above center.
                            int x1 = (int) (cx + x * (canvas.getWidth() / 3) / y);
                            int y1 = (int) (cy - (canvas.getHeight() / 3) * distance / maxDistance);

                            float alpha = 1.0f;
                            // The nearest alert stays opaque; others fade with distance down to a
                            // floor of 0.2.
                            if (radar != nearestRadar) {
                                alpha = Math.max(0.2f, tz * 0.6f);
                            }

                            textPaint.setAlpha((int) (alpha * 255));

                            Rect rect = new Rect(x1-w, y1-h, x1+w, y1+h);
                            canvas.drawBitmap(bitmap, null, rect, textPaint);

                            // This local shadows the labelSize field; the distance text scales
                            // with the icon and sits just below it.
                            int labelSize = (int) (iconSize * scale);
                            textPaint.setTextSize(labelSize);
                            canvas.drawText(db.formatDistance(distance), x1, y1 + h + labelSize, textPaint);
                        }
                    }
                }
            }

            if (settings.representationSystem == 0) {
                // The user arrow is centered on the screen and drawn only in 2D; the 3D view
                // implies the user at the bottom edge.
                canvas.drawBitmap(userArrowBitmap, cx - userArrowBitmap.getWidth() / 2, cy - userArrowBitmap.getHeight() / 2, null);
            }
        }
    }

    /**
     * Static entry point so code without a fragment reference can open the pro dialog on the live
     * instance.
     */
    static final public void triggerProVersionDialog() {
        if (instance != null)
            instance.showProVersionDialog();
    }

    /**
     * Debounced switch: the wanted state is night below 8 lux. It is applied only when a differing
     * reading is still present at least 4 seconds after the first one, for example dark at 0 s and
     * again at 4000 ms. Any reading that agrees with the current mode cancels the pending switch.
     */
    final void updateNightMode() {
        boolean nightMode = lightLevel < 8.0f;
        if (nightMode != this.nightMode) {
            long currentTime = System.currentTimeMillis();
            if (nightSwitchTime == 0)
                nightSwitchTime = currentTime;
            if (currentTime - nightSwitchTime >= 4.0f * 1000) {
                nightSwitchTime = 0;
                applyNightModeState(nightMode);
            }
        } else
            nightSwitchTime = 0;
    }

    private void ensureCalloutView(){
        if ( calloutView == null ){
            // Inflated once, with no parent, and kept for every later callout.
            calloutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_callout, null, false);
            calloutTypeLabel = calloutView.findViewById(R.id.calloutTypeLabel);
            calloutReliabilityBar = calloutView.findViewById(R.id.calloutReliabilityBarView);
            calloutAddressLabel = calloutView.findViewById(R.id.calloutAddressLabel);
            calloutTextLabel = calloutView.findViewById(R.id.calloutTextLabel);
        }
    }

    final float getTilt(){
        // The flat 2D view uses no tilt and the 3D view tilts 45 degrees.
        return  AppSettings.getInstance().representationSystem == 0 ? 0 : 45;
    }

    private CameraPosition.Builder getCameraBuilder(){
        // Seeded from the map's current camera when the map exists, so unset fields keep their
        // values; it is created only once, so if that happens before the map is ready it starts
        // from builder defaults.
        if ( cameraBuilder == null ){
            if ( map != null )
                cameraBuilder = new CameraPosition.Builder(map.getCameraPosition());
            else
                cameraBuilder = new CameraPosition.Builder();
        }
        return cameraBuilder;
    }

    final CameraUpdate buildCameraUpdate(){
        CameraUpdate cameraUpdate = null;
        updateCameraTarget(lastLocation);
        // Any exception while building leaves the result null; refreshMapView checks for that
        // before moving the camera.
        try { cameraUpdate = CameraUpdateFactory.newCameraPosition(getCameraBuilder().build()); } catch(Exception e) {}
        return cameraUpdate;
    }

    /**
     * Unregisters the listener and cancels the periodic timer but keeps lightSensor, so
     * startLightSensor can register again in onResume.
     */
    private void stopLightSensor() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(lightListener, lightSensor);

            if (sensorTimer != null) {
                sensorTimer.cancel();
                sensorTimer = null;
            }
        }
    }

    private void applyDisplaySettings(){
        // Syncs the toolbar icons, then reapplies the stored night mode, which also starts or
        // stops the light sensor.
        updateToolbarIcons();
        applyNightModeSetting(AppSettings.getInstance().nightMode);
    }

    private void startLightSensor() {
        // Does nothing unless automatic night mode has fetched a sensor. The null check on
        // sensorTimer keeps repeated calls from starting a second timer, which runs PeriodicUiTask
        // every second after a one-second delay.
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);

            if (sensorTimer == null) {
                sensorTimer = new Timer();
                sensorTimer.schedule(new PeriodicUiTask(this), 1000, 1000);
            }
        }
    }

    private void showProVersionDialog() {
        // Starts loading an interstitial ad, logs an analytics event and shows a dialog that
        // cannot be cancelled, with upgrade, decline and show-pro buttons; it then sets
        // GPSTracker.tripCheckDisabled.
        loadInterstitialAd(AppUtils.getAdUnitId(Ads.AdConfig.isUseInterstitialGoogleIa() ? "" : ""));

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
        if (analytics != null)
            analytics.logEvent("showAlertProVersion", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.get_pro));
        builder.setMessage(getString(R.string.get_pro_message));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.si), new UpgradeClickListener(this));
        builder.setNegativeButton(getString(R.string.no), new DeclineDialogClickListener(this));
        builder.setNeutralButton(R.string.show_pro_version, new GoProDialogClickListener(this));
        builder.show();

        GPSTracker.tripCheckDisabled = true;
    }

    SensorEventListener lightListener = new LightSensorListener(this);
    /**
     * Fetches the default light sensor once and starts it; on a device without one the sensor
     * stays null, so start and stop do nothing and the next call queries again.
     */
    private void enableLightSensor() {
        if (lightSensor == null) {
            SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            startLightSensor();
        }
    }

    private void disableLightSensor() {
        // Stops listening and drops the sensor so automatic mode no longer drives night mode.
        if (lightSensor != null) {
            stopLightSensor();
            lightSensor = null;
        }
    }

    private void refreshMap() {
        refreshMapView(false);
    }

    private void updateToolbarIcons() {
        // Enabled features show at alpha 255 and disabled ones at 128. nightModeIcons is indexed
        // by nightMode 0 to 2, the same range cycleNightMode keeps. The pro button is shown only
        // while ads are enabled.
        AppSettings settings = AppSettings.getInstance();

        int[] nightModeIcons = new int[] {
                R.drawable.icon_night_auto,
                R.drawable.icon_night_off,
                R.drawable.icon_night_on
        };

        gpsButton.setImageAlpha(settings.backgroundGps ? 255 : 128);
        showMapButton.setImageAlpha(settings.showMap ? 255 : 128);
        mapModeButton.setImageResource(settings.representationSystem == 0 ? R.drawable.icon_2d : R.drawable.icon_3d);
        trafficButton.setImageAlpha(settings.showTraffic ? 255 : 128);
        nightModeButton.setImageResource(nightModeIcons[settings.nightMode]);

        proButton.setVisibility(AppUtils.adsEnabled() ? View.VISIBLE : View.GONE);
    }

    static public void applyTrafficGlobal(boolean isEnabled){
        if ( instance != null )
            instance.setTrafficEnabled(isEnabled);
    }


    private void applyNightModeState(boolean nightMode) {
        // A stored color of 0 means plain white; any other value is mapped through
        // AppUtils.getNightColor.
        int selectedTintColor = AppSettings.getInstance().nightModeColor;
        int selectedColor = selectedTintColor == 0 ? Color.WHITE : AppUtils.getNightColor(selectedTintColor);
        applyNightMode(nightMode, selectedColor);
    }

    final void setTrafficEnabled(boolean isEnabled){
        // Ignored until the map has been set.
        if ( map != null )
            map.setTrafficEnabled(isEnabled);
    }

    final void updateCenterMap(boolean visible){
        // Passing force makes hiding the center button also snap the camera back to the user.
        setCenterMapVisible(visible, true);
    }

    private void refreshMapView(boolean animated){
        // Shows either the map container or the overlay. Markers are re-added only when a new
        // location has marked them dirty since the last add. The camera is then moved to the last
        // fix and the center button is hidden.
        AppSettings settings = AppSettings.getInstance();
        if ( settings.showMap ){
            getView().findViewById(R.id.mapFragmentContainer).setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.GONE);
            if ( mapDirty ){
                addRadarsToMap();
            }
        }
        else {
            getView().findViewById(R.id.mapFragmentContainer).setVisibility(View.GONE);
            overlayView.setVisibility(View.VISIBLE);
            overlayView.invalidate();
        }

        CameraUpdate cameraUpdate = buildCameraUpdate();
        if ( cameraUpdate != null ){
            animateOrMoveCamera(cameraUpdate, animated);
            setCenterMapVisible(false, false);
        }

    }

    @Override
    public void markHidden() {
        super.markHidden();
        // resumed tracks visibility: cleared here and in onPause/onDestroy, set in markShown and
        // onActivityCreated.
        resumed = false;
    }

    @Override
    public void markShown() {
        // Refreshes the map or overlay, the toolbar and the speed unit, since settings may have
        // changed while hidden, and resumes GPS if a tracker exists.
        super.markShown();
        resumed = true;
        refreshMap();
        setCenterMapVisible(false, false);
        updateToolbarIcons();
        speedUnitsLabel.setText(RadarDatabase.getInstance().getStdSpeedUnit());
        if (GPSTracker.instance != null)
            GPSTracker.instance.resumeGps();
    }

    @Override
    public void onProUpgraded() {
        super.onProUpgraded();
        applyDisplaySettings();
    }

    public void addRadarsToMap() {
        Log.d("MAP", "addRadarsToMap()");
        // Cleared before the asynchronous callback runs, so a location arriving meanwhile marks
        // the map dirty again for the next refresh.
        mapDirty = false;
        mapFragment.getMapAsync(new MapRefreshCallback(this));
    }

    void initMapCallback(){
        mapFragment.getMapAsync(new MapReadyCallback(this));
    }

    void openProActivity() {
        Intent intent = new Intent(getContext(), GoProActivity.class);
        startActivity(intent);
    }

    void toggleBackgroundGps() {
        // Flips and saves the setting, confirms with a toast, then syncs the toolbar and any open
        // settings screen; the other toggles below follow the same order.
        AppSettings settings = AppSettings.getInstance();
        settings.backgroundGps = !settings.backgroundGps;
        settings.save();

        String fmt = "";
        String msg = String.format(fmt, getString(R.string.background_gps), getString(settings.backgroundGps ? R.string.si : R.string.no));
        ToastMessage.make(getContext(), msg, Toast.LENGTH_SHORT).show();

        updateToolbarIcons();
        if (RadarSettingsFragment.instance != null)
            RadarSettingsFragment.instance.refreshSettings();
    }

    void toggleMapMode() {
        AppSettings settings = AppSettings.getInstance();
        // Alternates 0 (2D) and 1 (3D); the same value indexes the sistemas_v names for the toast
        // and picks the tilt from getTilt.
        settings.representationSystem = settings.representationSystem == 0 ? 1 : 0;
        settings.save();

        String fmt = "";
        String[] sistemaV = getResources().getStringArray(R.array.sistemas_v);
        String msg = String.format(fmt, getString(R.string.sistema_visualizacion), sistemaV[settings.representationSystem]);
        ToastMessage.make(getContext(), msg, Toast.LENGTH_SHORT).show();

        mapFragment.getMapAsync(new MapCameraCenterCallback(this));

        updateToolbarIcons();
        if (RadarSettingsFragment.instance != null)
            RadarSettingsFragment.instance.refreshSettings();
    }

    void cycleNightMode() {
        AppSettings settings = AppSettings.getInstance();
        // Cycles 0, 1, 2 and back to 0, and applies the new mode before the toast.
        settings.nightMode++;
        if (settings.nightMode > 2)
            settings.nightMode = 0;
        settings.save();

        applyNightModeSetting(settings.nightMode);

        String fmt = "";
        String[] nightModes = getResources().getStringArray(R.array.night_mode);
        String msg = String.format(fmt, getString(R.string.settings_night_mode), nightModes[settings.nightMode]);
        ToastMessage.make(getContext(), msg, Toast.LENGTH_SHORT).show();

        updateToolbarIcons();
        if (RadarSettingsFragment.instance != null)
            RadarSettingsFragment.instance.refreshSettings();
    }

    void toggleShowMap() {
        AppSettings settings = AppSettings.getInstance();
        settings.showMap = !settings.showMap;
        settings.save();

        String fmt = "";
        String msg = String.format(fmt, getString(R.string.mostrar_mapa), getString(settings.showMap ? R.string.si : R.string.no));
        ToastMessage.make(getContext(), msg, Toast.LENGTH_SHORT).show();

        // Refreshing swaps between map and overlay right away.
        refreshMap();
        updateToolbarIcons();

        if (RadarSettingsFragment.instance != null)
            RadarSettingsFragment.instance.refreshSettings();
    }

    void toggleTraffic() {
        AppSettings settings = AppSettings.getInstance();
        settings.showTraffic = !settings.showTraffic;
        settings.save();

        // Applied to the map at once, before the toast.
        setTrafficEnabled(settings.showTraffic);

        String fmt = "";
        String msg = String.format(fmt, getString(R.string.settings_traffic), getString(settings.showTraffic ? R.string.si : R.string.no));

        ToastMessage.make(getContext(), msg, Toast.LENGTH_SHORT).show();

        updateToolbarIcons();
        if (RadarSettingsFragment.instance != null)
            RadarSettingsFragment.instance.refreshSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With map null, setTrafficEnabled, animateOrMoveCamera and the map part of applyNightMode
        // become no-ops.
        map = null;
        resumed = false;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Pairs with onResume: the sensor and the broadcast receiver are active only while the
        // fragment is resumed.
        stopLightSensor();
        LocalBroadcastManager.getInstance(RadarApp.getAppContext()).unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the center button and recenters, then shows the current GPS light, or red when no
        // tracker exists.
        updateCenterMap(false);
        setLightImage(GPSTracker.instance != null ? GPSTracker.instance.getGpsStatus() : GPSTracker.GPS_STATUS_SIGNAL_LOST);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RadarApp.getAppContext());
        // The same receiver is registered once per action; the single unregisterReceiver in
        // onPause removes all of these registrations.
        lbm.registerReceiver(statusReceiver, new IntentFilter("GPSStatusUpdateMessage"));
        lbm.registerReceiver(statusReceiver, new IntentFilter("DatabaseLoadedMessage"));
        lbm.registerReceiver(statusReceiver, new IntentFilter("CountryChangedMessage"));
        lbm.registerReceiver(statusReceiver, new IntentFilter("GPSUserAlertsUpdatedMessage"));
        lbm.registerReceiver(statusReceiver, new IntentFilter("RadarFiltersChangedMessage"));
        startLightSensor();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reacts only to the shared alert dialog: the kept alert is shown once in the poll panel,
        // errors from showFor are ignored, and the field is cleared.
        if (dialog == AppUtils.alertDialog) {
            if (dialogRadar != null) {
                try { alertPanel.showFor(dialogRadar); }
                catch(Exception e){}
                dialogRadar = null;
            }
        }
    }

    /** A tap on the map leaves no marker selected */
    @Override
    public void onMapClick(LatLng point) {
        selectedMarker = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Records the touch time and returns false so the touch still reaches the views below.
        lastTouchTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Static entry point for settings code to apply a new night mode to the live fragment.
     */
    static public void applyNightModeGlobal(int newMode) {
        if (instance != null)
            instance.applyNightModeSetting(newMode);
    }

    void applyNightModeSetting(int newMode) {
        // Mode 0 turns on the light sensor and reapplies the current state, leaving later changes
        // to updateNightMode; mode 1 forces day and mode 2 forces night, with the sensor off.
        boolean value = nightMode;
        if ( newMode == 0 )
            enableLightSensor();
        else {
            disableLightSensor();
            value = newMode == 2;
        }
        applyNightModeState(value);
    }

    private void setLightImage(int status) {
        // Only GPS_STATUS_AVAILABLE shows green; every other status shows red.
        lightImage.setImageResource(status == GPSTracker.GPS_STATUS_AVAILABLE ? R.drawable.green_light : R.drawable.red_light);
    }

    /** GPS status broadcast: the light shows green while the status is 2 (available) */
    void onGpsStatusChanged(int status) {
        setLightImage(status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map fragment is looked up among the child fragments; its map arrives later through
        // initMapCallback.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.supportMapFragment);

        setHasOptionsMenu(true);
        // Published before any views are bound, so static helpers can reach this instance from
        // this point on.
        instance = this;
        View v = getView();

        resumed = true;
        lastLocation = null;
        lastTouchTime = System.currentTimeMillis();
        userArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_arrow);
        speedLabel = (TextView)v.findViewById(R.id.tv_velocidad);
        speedUnitsLabel = (TextView)v.findViewById(R.id.tv_velunits);
        noRadarsLabel = (TextView)v.findViewById(R.id.tv_no_radars);
        nearestDistanceLabel = (TextView)v.findViewById(R.id.tv_distance_nearest);
        nearestAddressLabel = (TextView)v.findViewById(R.id.tv_address_nearest);
        nearestDescLabel = (TextView)v.findViewById(R.id.tv_desc_nearest);
        nearestLayout = (LinearLayout)v.findViewById(R.id.nearest_layout);
        nearestImage = (ImageView)v.findViewById(R.id.imageNearest);
        lightImage = (ImageView)v.findViewById(R.id.imageLight);
        mapCanvasLayout = v.findViewById(R.id.canvas_map);
        overlayView = new RadarOverlayView(getContext());
        mapCanvasLayout.addView(overlayView);
        gpsButton = (AppCompatImageButton)v.findViewById(R.id.gpsOnBarButton);
        gpsButton.setOnClickListener(new BackgroundGpsClickListener(this));
        // The background GPS button is hidden here, although it is still wired and its alpha is
        // still updated.
        gpsButton.setVisibility(View.GONE);
        showMapButton = (AppCompatImageButton)v.findViewById(R.id.showMapBarButton);
        showMapButton.setOnClickListener(new ButtonClickListener(this));
        mapModeButton = (AppCompatImageButton)v.findViewById(R.id.mapModeBarButton);
        mapModeButton.setOnClickListener(new MapModeClickListener(this));
        trafficButton = (AppCompatImageButton)v.findViewById(R.id.showTrafficBarButton);
        trafficButton.setOnClickListener(new TrafficClickListener(this));
        nightModeButton = (AppCompatImageButton)v.findViewById(R.id.nightModeBarButton);
        nightModeButton.setOnClickListener(new NightModeClickListener(this));
        proButton = (AppCompatImageButton)v.findViewById(R.id.proVersionBarButton);
        proButton.setOnClickListener(new OpenProClickListener(this));
        v.findViewById(R.id.tutorialButton).setOnClickListener(new OpenTutorialClickListener(this));
        speedUnitsLabel.setText(RadarDatabase.getInstance().getStdSpeedUnit());
        newAlertLayout = (ViewGroup)v.findViewById(R.id.new_alert_layout);
        newAlertButton = (ImageButton)v.findViewById(R.id.newAlertButton);
        newAlertButton.setOnClickListener(new NewAlertClickListener(this));
        // The new-alert button stays hidden until the first location update.
        newAlertLayout.setVisibility(View.GONE);

        radarDialog = new NotifyAlertDialog(getContext());
        alertPanel = new PollDialog(getContext());

        radarInfoLayout = (ViewGroup)v.findViewById(R.id.radar_info_layout);
        toolbarLayout = (ViewGroup)v.findViewById(R.id.toolbar_layout);
        speedLayout = (ViewGroup) v.findViewById(R.id.speed_layout);

        initMapCallback();

        v.findViewById(R.id.mainLayout).setOnTouchListener(this);

        centerMapLayout = (ViewGroup)v.findViewById(R.id.center_map_layout);
        (v.findViewById(R.id.center_button)).setOnClickListener(new CenterMapClickListener(this));

        // Runs after the map request is made, but the map may not be ready yet; see applyNightMode
        // for what happens then.
        applyDisplaySettings();
    }

    public void loadInterstitialAd(String adUnitId) {
        // Each call builds a new ad and replaces the static reference; nothing is loaded while ads
        // are disabled.
        if (AppUtils.adsEnabled()) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new FragmentAdListener(this));
            interstitialAd.loadAd(AppUtils.newAdRequestBuilder().build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.radar, viewGroup, false);
    }

    private void setCenterMapVisible(boolean visible, boolean force){
        // Records the state and shows or hides the center button; only a forced hide with both map
        // and fix present moves the camera back, without animation.
        centerMapVisible = visible;
        centerMapLayout.setVisibility(centerMapVisible ? View.VISIBLE : View.GONE);
        if ( force && !centerMapVisible && map != null && lastLocation != null ){
            CameraUpdate cameraUpdate = buildCameraUpdate();
            animateOrMoveCamera(cameraUpdate, false);
        }
    }

    private void updateCameraTarget(Location loc){
        CameraPosition.Builder builder = getCameraBuilder();
        // Tilt is refreshed on every call so a mode change takes effect. Without a fix the target
        // is the start coordinates, north-up, at zoom 5. With a fix the bearing changes only when
        // the fix has one, so the last heading is kept, and the zoom is left untouched.
        builder.tilt(getTilt());

        if ( loc == null ) {
            builder.target(new LatLng(AppUtils.startLatitude, AppUtils.startLongitude));
            builder.bearing(0.0f);
            builder.zoom(5.0f);
        }
        else {
            builder.target(new LatLng(loc.getLatitude(), loc.getLongitude()));
            if ( loc.hasBearing() ){ builder.bearing(loc.getBearing()); }
        }
    }

    private void moveCamera(Location loc, boolean radarNear){
        // Updates only the shared builder and does not move the map. The zoom is 14 when an alert
        // is within 1200 and 13 otherwise, used by the next build.
        updateCameraTarget(loc);

        CameraPosition.Builder builder = getCameraBuilder();
        builder.zoom(radarNear ? 14 : 13);
    }

    void animateOrMoveCamera(CameraUpdate cameraUpdate, boolean animation){
        // Does nothing until the map is set; the animated path moves the camera smoothly, the
        // other jumps at once.
        if ( map != null ){
            if (animation)
                map.animateCamera(cameraUpdate);
            else
                map.moveCamera(cameraUpdate);
        }
    }

    private void applyNightMode(boolean turnNightMode, int selectedColor) {
        // The early return compares against the state saved only when a map exists, so before the
        // map is ready every call repeats the view tinting.
        if ( turnNightMode == nightMode && selectedColor == nightColor )
            return;

        int layerColor;
        if ( turnNightMode ){
            layerColor = selectedColor;
            radarInfoLayout.setBackgroundResource(R.drawable.radar_info_background_night);
            toolbarLayout.setBackgroundResource(R.drawable.toolbar_background_night);
        }
        else {
            // In day mode the layers are multiplied by white, which leaves them unchanged, and the
            // day backgrounds are restored.
            layerColor = Color.WHITE;
            radarInfoLayout.setBackgroundResource(R.drawable.radar_info_background_day);
            toolbarLayout.setBackgroundResource(R.drawable.toolbar_background_day);
        }

        tintViewGroup(radarInfoLayout, layerColor);
        tintViewGroup(toolbarLayout, layerColor);
        tintViewGroup(speedLayout, layerColor);
        tintViewGroup(newAlertLayout, layerColor);
        tintViewGroup(centerMapLayout, layerColor);

        // The overlay uses the same color, so map and overlay modes match.
        overlayView.applyColors(turnNightMode, layerColor);

        if ( map != null ){
            MapStyleOptions styleOptions = null;
            if ( turnNightMode ){
                // White uses the stock night style. Any other color loads the dark style and tints
                // each of its colors. If reading or parsing fails, styleOptions stays null and the
                // map falls back to its default style.
                if ( selectedColor == Color.WHITE)
                    styleOptions = MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.night_map_style);
                else {
                    try{
                        String styleText = TextReader.readText(getResources().openRawResource(R.raw.dark_map_style));
                        JSONArray styleObj = new JSONArray(styleText);
                        tintMapStyle(styleObj, selectedColor);
                        styleOptions = new MapStyleOptions(styleObj.toString());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            map.setMapStyle(styleOptions);

            nightMode = turnNightMode;
            nightColor = selectedColor;
            // Map markers are tinted with the night color at night and gray by day.
            radarOverlay.setTintColor(nightMode ? nightColor : Color.GRAY);
        }
    }

    private void tintViewGroup(ViewGroup group, int colorMask){
        // Only the layer with id tint_layer in a LayerDrawable background is tinted; other
        // backgrounds are left alone.
        Drawable background = group.getBackground();
        if ( background != null && background instanceof LayerDrawable ){
            LayerDrawable layerList = (LayerDrawable) background;
            Drawable layer = layerList.findDrawableByLayerId(R.id.tint_layer);
            if ( layer != null )
                layer.setColorFilter(colorMask, PorterDuff.Mode.MULTIPLY);
        }

        // Recurses into child groups. Text colors are set to the mask itself rather than
        // multiplied. Image buttons, including the toolbar's AppCompat buttons, get both the
        // background and the image multiplied.
        for(int i=group.getChildCount()-1; i>=0; --i){
            View view = group.getChildAt(i);
            if ( view instanceof ViewGroup)
                tintViewGroup((ViewGroup) view, colorMask);
            else if ( view instanceof TextView)
                ((TextView) view).setTextColor(colorMask);
            else if (view instanceof ImageButton)
                tintButton((ImageButton) view, colorMask);
        }
    }

    private void tintButton(ImageButton button, int colorMask){
        // Assumes every tinted button has a background drawable.
        button.getBackground().setColorFilter(colorMask, PorterDuff.Mode.MULTIPLY);
        button.setColorFilter(colorMask, PorterDuff.Mode.MULTIPLY);
    }

    private void tintMapStyle(JSONArray obj, int colorMask) throws JSONException{
        // Walks each style rule and replaces every styler color with its tinted value, changing
        // the array in place; rules without stylers are skipped.
        for(int i=0; i<obj.length(); ++i){
            JSONObject element = obj.getJSONObject(i);
            JSONArray stylers = JsonUtils.optJSONArray(element, "stylers");
            if ( stylers == null )
                continue;

            for(int j=0; j<stylers.length(); ++j){
                JSONObject styler = stylers.getJSONObject(j);
                String color = JsonUtils.optString(styler, "color");
                if ( color != null ){
                    int parsedColor = Color.parseColor(color);
                    int tintedColor = ColorUtils.tint(parsedColor, colorMask);
                    styler.put("color", String.format("", tintedColor));
                }
            }
        }
    }

    public void onLocationUpdate(Location loc, boolean newLocation, RadarAlert nearestAlert) {
        // Every update refreshes the speed and the nearest-alert panel and stores the fix for the
        // camera and the overlay; only a new location marks the map dirty. Speed is converted to
        // display units and rounded, or shown as dashes when the fix has no speed. Distance uses
        // Location.distanceTo, in meters: 900 sets zoom 14, 1500 sets zoom 13.
        RadarDatabase db = RadarDatabase.getInstance();
        boolean radarNear = false;

        if ( newLocation )
            this.mapDirty = true;

        long speed = Math.round(db.convertSpeed(loc.getSpeed()));
        lastLocationTime = System.currentTimeMillis();
        lastLocation = loc;
        nearestRadar = nearestAlert;
        speedLabel.setText(loc.hasSpeed() ? String.valueOf(speed) : "--");
        if (nearestRadar != null) {
            double d = loc.distanceTo(nearestRadar.location);
            radarNear = d < 1200;
            nearestLayout.setVisibility(View.VISIBLE);
            noRadarsLabel.setVisibility(View.GONE);
            nearestDistanceLabel.setText(db.formatDistance(d));
            nearestAddressLabel.setText(nearestRadar.text);
            nearestDescLabel.setText(nearestRadar.getDescription());
            nearestImage.setImageBitmap(RadarDatabase.getInstance().getPoiBitmap(nearestRadar));
        } else {
            nearestLayout.setVisibility(View.GONE);
            noRadarsLabel.setVisibility(View.VISIBLE);
        }

        // Only prepares the builder; the map callback or a later refresh applies it, while the
        // overlay simply redraws.
        moveCamera(lastLocation, radarNear);
        if (AppSettings.getInstance().showMap) {
            mapFragment.getMapAsync(new MapReadyLocationCallback(this, newLocation));
        } else {
            overlayView.invalidate();
        }
        newAlertLayout.setVisibility(View.VISIBLE);
    }

    void showSpeedCameras(GoogleMap map) {
        // Cameras are added only when the feature exists, the setting is on and a country is
        // known; in every other case the cache is dropped so the next call rereads.
        if (AppUtils.hasCameras && AppSettings.getInstance().showTrafficCameras) {
            if ( AppUtils.country != null ){
                // Rereads when there is no cache or the country changed since the last read.
                if (cameraCache == null || cameraCache.first.equals(AppUtils.country) == false) {
                    Log.d("MAP", "leer c\u00e1maras");
                    cameraCache = new Pair<>(AppUtils.country, CameraDatabase.getAllCameras());
                }
                List<Camera> camera = cameraCache.second;
                if (camera != null) {
                    for (Camera cam : camera) {
                        // Cameras with a latitude or longitude of exactly 0.0 are skipped.
                        if (cam.latitude != 0.0 && cam.longitude != 0.0) {
                            radarOverlay.addItem(new CameraMarker(cam));
                        }
                    }
                }
                return;
            }
        }

        cameraCache = null;
    }

    public void showRadarDialog(RadarAlert radar, int speed, int alertLevel) {
        // Skips when the notify dialog is already open or no shared alert dialog exists. It then
        // notes whether the shared dialog was already visible, so a newly shown dialog clears any
        // older pending alert. Once the dialog is visible the poll panel is closed. The tracker's
        // nearest alert is kept for onDismiss only when it is at most alertThreshold away.
        if (radarDialog.isShowing() || AppUtils.alertDialog == null) return;
        boolean alertVisible = AppUtils.alertDialog.isShowing();
        AppUtils.alertDialog.setOnDismissListener(this);
        AppUtils.alertDialog.show(radar, speed, alertLevel);
        Dialog alertDialog = AppUtils.alertDialog;
        if ((alertDialog != null) && alertDialog.isShowing()) {
            alertPanel.dismissIfShowing();
            if (alertVisible == false)
                dialogRadar = null;
            GPSTracker gps = GPSTracker.instance;
            if (gps.alertDistance <= alertThreshold) {
                dialogRadar = gps.nearestAlert;
            }
        }
    }
}
