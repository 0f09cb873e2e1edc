/*
 * Shows a title-less card for one radar alert: title, address, distance, speed, icon and
 * reliability. After the user cancels the card, it stays hidden for a while. onCreate runs
 * initViews, and that must happen before show(RadarAlert, int, int) fills the views. Every way of
 * cancelling goes through DialogCancelListener: a tap on the content, a touch outside, or back.
 * That listener stamps dismissTime, and the no-argument show() reads the stamp and will not open
 * the dialog until the hold time has passed.
 */
package com.bridemex.radarbot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.ui.ReliabilityBarView;
import com.bridemex.radarwarner.R;

import app.util.StringUtils;

public class AlertOverlayDialog extends Dialog implements android.view.View.OnClickListener {
    private TextView descText;
    private TextView addressText;
    private TextView distanceText;
    private TextView velocityText;
    private ProgressBar distanceBar;
    private ImageView imageView;
    private TextView reliabilityLabel;
    private ReliabilityBarView reliabilityBar;
    /**
     * Time in milliseconds of the last cancel, or -1 when no hold is active. DialogCancelListener
     * writes it and show() clears it.
     */
    long dismissTime = -1;

    public AlertOverlayDialog(Context ctx) {
        super(ctx);
    }

    /**
     * Calls dismiss only while the dialog is showing, and ignores any exception that dismiss
     * throws.
     */
    public void dismissIfShowing() {
        if (this.isShowing()) {
            try {
                this.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void initViews() {
        setContentView(R.layout.alert_dialog);

        // A tap on the content root cancels rather than dismisses, so the cancel listener still
        // records the hide time.
        findViewById(android.R.id.content).setOnClickListener(new AlertContentClickListener(this));

        descText = findViewById(R.id.tv_alert_desc);
        addressText = findViewById(R.id.tv_alert_address);
        distanceText = findViewById(R.id.tv_alert_distance);
        velocityText = findViewById(R.id.tv_alert_vel);
        imageView = findViewById(R.id.iv_image);
        distanceBar = findViewById(R.id.pb_distance);
        reliabilityLabel = findViewById(R.id.reliabilityLabel);
        reliabilityBar = findViewById(R.id.reliabilityBarView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Every cancel route ends in this listener, and its stamp is what show() checks before
        // opening again.
        setOnCancelListener(new DialogCancelListener(this));
    }

    @Override
    public void onClick(View v) {
        this.cancel();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes
        // before initViews.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.initViews();
    }

    @Override
    public void show() {
        // After the user cancels, stay hidden for 10 seconds
        long now = System.currentTimeMillis();
        // Example: cancelled at 1000 ms, a call at 8000 ms gives elapsed 7000 and returns without
        // showing. A call at 11000 ms gives 10000, so the dialog shows.
        long elapsed = now - dismissTime;
        if ((dismissTime == -1) || (elapsed >= 10000)) {
            // Clearing the stamp lets every later call show at once, until the next cancel sets it
            // again.
            this.dismissTime = -1;
            super.show();
        }
    }

    /**
     * Fills the card for alarm at the given speed and distance, in the database's current units.
     * If the dialog is not already showing, it is opened first.
     */
    public void show(RadarAlert alarm, int speed, int distance) {
        if (!this.isShowing()) {
            try {
                this.show();
                // Each fresh opening starts the bar at 0; the setLevel call at the end then moves
                // it to the alert's level.
                this.reliabilityBar.setReliabilityLevel(0);
            } catch (Exception e) {
                Log.d("^^^^^^^^", "recreate");
                // If showing throws, the shared AppUtils reference is dropped and the method
                // returns without touching the views.
                AppUtils.alertDialog = null;
                return;
            }
        }

        RadarDatabase db = RadarDatabase.getInstance();
        descText.setText(alarm.getTitle());
        // Kind 11 shows the message field in place of the address text.
        addressText.setText(alarm.kind != 11 ? alarm.text : alarm.message);
        distanceText.setText(StringUtils.format("%d %s", distance, db.getSubunitDistanceUnit()));
        velocityText.setText(StringUtils.format("%d %s", speed, db.getSpeedUnit()));
        Bitmap bm = RadarDatabase.getInstance().getPoiDrawable(alarm);
        imageView.setImageBitmap(bm);
        int priority = alarm.getPriority();
        // The bar's maximum is the alert's priority, and progress is priority minus distance, so
        // the fill grows as the alert gets closer.
        this.distanceBar.setMax(priority);

        // Example: priority 500 and distance 120 give progress 380. A negative distance, or one
        // above 500, leaves the bar empty.
        if (distance >= 0 && distance <= priority) {
            this.distanceBar.setProgress(priority - distance);
        } else {
            this.distanceBar.setProgress(0);
        }

        velocityText.setTextColor(Color.WHITE);
        // A limit of 0 means no limit is checked, so the speed text stays white.
        int limit = alarm.limit;
        if (limit != 0 && speed > limit) {
            velocityText.setTextColor(Color.RED);
        }

        // The label array is indexed by level while the colour array uses level - 1; level 0 takes
        // the colour of level 1, as the alerts list does.
        String reliability = getContext().getResources().getStringArray(R.array.reliability)[alarm.level];
        this.reliabilityLabel.setText(getContext().getString(R.string.reliability_fmt, new Object[]{reliability}));
        this.reliabilityLabel.setTextColor(RadarDatabase.alertColors[Math.max(alarm.level, 1) - 1]);
        this.reliabilityBar.setLevel(alarm.level, true);
    }
}
