/*
 * A bar of four segments showing a reliability level, coloured from the database's alertColors.
 * The segment for the current level is fully opaque and the others fade with their distance from
 * it. setLevel either jumps straight to a level or starts a Timer. That timer calls stepAnimation
 * every 300 ms, moving one step toward the target and posting a repaint to the main thread. Once
 * the target is reached, the timer is cancelled and dropped.
 */
package com.bridemex.radarbot.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import java.util.Timer;

public class ReliabilityBarView extends LinearLayout {
    private View[] segments;
    /**
     * The target level; currentLevel is the one drawn, and they differ only while an animation
     * runs.
     */
    private int reliabilityLevel;
    private int currentLevel;
    private long refreshIntervalMillis = 300;
    private Timer animationTimer;

    public ReliabilityBarView(Context context) {
        super(context);
        init(context);
    }

    public int getReliabilityLevel()
    {
        return reliabilityLevel;
    }

    public void setReliabilityLevel(int reliabilityLevel)
    {
        setLevel(reliabilityLevel, false);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.reliability_bar, this, true);
        segments = new View[4];
        segments[0] = findViewById(R.id.segment0);
        segments[1] = findViewById(R.id.segment1);
        segments[2] = findViewById(R.id.segment2);
        segments[3] = findViewById(R.id.segment3);
        updateSegmentColors();
    }

    final void updateSegmentColors()
    {
        // Skipped in the layout editor, which leaves the segments with their default backgrounds.
        if (isInEditMode()) {
            return;
        }

        for (int i = 0; i < this.segments.length; i++) {
            float alpha;
            // Example with currentLevel 2: segment 1 gets alpha 1, segments 0 and 2 get 0.3 - 0.06
            // = 0.24, and segment 3 gets 0.18. With currentLevel 0, no segment is opaque and alpha
            // falls from 0.24 to 0.06.
            if (i == currentLevel - 1) {
                alpha = 1;
            }
            else {
                alpha = 0.3f - Math.abs(currentLevel - 1 - i) * 0.06f;
            }

            // The alpha is scaled to 0–255 and placed in the top byte, replacing the colour's own
            // alpha; for example, 0.24 gives 61.
            segments[i].getBackground().getCurrent().setColorFilter(((int)(255 * alpha)) << 24 | RadarDatabase.alertColors[i] & 0xffffff, PorterDuff.Mode.MULTIPLY);
        }
    }

    public ReliabilityBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReliabilityBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReliabilityBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    // Synchronized with the timer thread's steps, which drop the timer when the level is reached
    public synchronized void setLevel(int newLevel, boolean animated)
    {
        reliabilityLevel = newLevel;
        if (animated) {
            // If a timer is already running, only the target changes and the running task moves
            // toward the new value.
            if (animationTimer == null) {
                ReliabilityTimerTask task = new ReliabilityTimerTask(this);
                animationTimer = new Timer();
                animationTimer.schedule(task, refreshIntervalMillis, refreshIntervalMillis);
            }
        }
        else {
            // Setting both levels together means no animation happens, and colours update at once
            // on the calling thread.
            this.currentLevel = reliabilityLevel;
            updateSegmentColors();
        }
    }

    /**
     * Called on the timer thread; synchronized with setLevel so the target and timer fields are
     * not changed mid-step.
     */
    final synchronized void stepAnimation()
    {
        if (currentLevel < reliabilityLevel) {
            this.currentLevel++;
        }
        else if (currentLevel > reliabilityLevel)  {
            this.currentLevel--;
        }

        // Run on UI thread
        Handler handler = new Handler(getContext().getMainLooper());
        // The posted runnable reads currentLevel when it runs on the main thread, not when it is
        // posted.
        handler.post(new ReliabilityUpdateRunnable(this));

        // Example: going from 1 to 3 takes two ticks (600 ms) before the timer is cancelled. If
        // the levels are already equal, the first tick posts one repaint and cancels.
        if (currentLevel == reliabilityLevel) {
            animationTimer.cancel();
            animationTimer = null;
        }
    }

}
