package com.bridemex.radarbot.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.bridemex.radarbot.AppSettings;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import g.a.a.b.v;
import g.a.a.g.B;
import g.a.a.g.C;
import g.a.a.g.w;

import java.util.ArrayList;

/**
 * Line chart of recorded speeds with a fixed gradient fill and an optional vertical marker.
 */
public class RecorderGraphView extends View {

    /**
     * Static but reassigned by every instance's init, so all views share the latest display
     * metrics.
     */
    private static g.a.c.a.c_2 smallFont;
    private static g.a.c.a.c_2 largeFont;
    private static float lineWidth;
    private static float padding;
    private static final g.a.c.d_2 clearColor = new g.a.c.d_2(0);
    private static final g.a.c.d_2 whiteColor = new g.a.c.d_2(0xFFFFFFFF);

    g.a.b.d.k dataSet;
    g.a.b.d.j series;
    g.a.a.a_2 chart;
    g.a.c.a.i bounds;
    B marker;

    ArrayList<SpeedSample> records;

    public RecorderGraphView(Context context) {
        super(context);
        init(context);
    }

    public RecorderGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecorderGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RecorderGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout editor gets no chart objects; onDraw skips drawing there as well.
        if (isInEditMode()) return;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Font sizes are converted from sp to pixels, so text follows the user's font scale: 14 sp
        // at scale 1.5 is 21 px.
        smallFont = new g.a.c.a.c_2("Arial", android.graphics.Typeface.NORMAL, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        largeFont = new g.a.c.a.c_2("Arial", android.graphics.Typeface.NORMAL, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics));
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);

        series = new g.a.b.d.j("");
        dataSet = new g.a.b.d.k();
        dataSet.a(series);
    }

    private g.a.a.a_2 getChart() {
        // Built lazily on first use so that getContext and resources are available.
        if (chart == null) chart = createChart();
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) return;
        g.a.a.a_2 chart = getChart();
        // Bounds are set in onSizeChanged, which the framework calls before the first draw.
        chart.a(canvas, bounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The chart fills the whole view, from the origin to the new width and height.
        bounds = new g.a.c.a.i(0.0, 0.0, w, h);
    }

    public void setItems(ArrayList<SpeedSample> items) {
        records = items;

        RadarDatabase db = RadarDatabase.getInstance();
        // The range starts at the alert speed so that line stays in view even when every sample is
        // lower.
        double max = AppSettings.getInstance().getSpeedAlertValue();

        // Fill series
        series.r();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Samples are converted to the current speed unit before plotting, and x is the
                // sample index.
                double speed = db.convertSpeed(items.get(i).speed);
                series.a(i, speed);
                if (speed > max) max = speed;
            }
        }
        // 10 units of headroom above the highest value: max 120 gives a range of 0 to 130.
        getChart().u().aa().a(0.0, max + 10);

        // Update graph
        getChart().u().e(dataSet);
        invalidate();
    }

    public void setMarker(double x) {
        C plot = getChart().u();
        if (marker != null) {
            plot.b(marker);
            marker = null;
        }
        // An x of 0 only removes the marker, so no marker can be placed at the first sample.
        if (x != 0) {
            marker = new B(x, 0xFF0000, lineWidth);
            plot.a(marker);
        }
    }

    private g.a.a.a_2 createChart() {
        g.a.a.a_2 chart = g.a.a.c_2.a("",
                getContext().getString(R.string.graph_x_title),
                RadarDatabase.getInstance().getSpeedUnit(),
                null,
                w.b,
                false,
                true,
                false);

        chart.a(false);
        chart.a(clearColor);
        chart.t().a(whiteColor);
        chart.t().a(largeFont);

        C plot = chart.u();
        plot.b(clearColor);
        plot.j(clearColor);
        plot.f(clearColor);
        plot.e(whiteColor);
        plot.i(whiteColor);

        // Fill gradient
        int gradientHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 200, getResources().getDisplayMetrics());
        Paint strokePaint = new Paint();
        Paint fillPaint = new Paint();
        final Shader shader = new LinearGradient(0, 0, 0, gradientHeight, 0xEEFF0000, 0x1000FF00, Shader.TileMode.CLAMP);
        strokePaint.setShader(shader);
        fillPaint.setShader(shader);

        g.a.a.h.b.e_2 renderer = new g.a.a.h.b.e_2(strokePaint, fillPaint, true);
        renderer.a(0, Boolean.valueOf(true));
        renderer.c(true);
        renderer.a(0, Float.valueOf(lineWidth));
        renderer.a(0, new g.a.c.d_2(Color.WHITE));
        plot.b(renderer);

        v y = plot.H();
        y.a(false);
        y.b(whiteColor);
        y.a(whiteColor);
        y.c(whiteColor);
        y.a(0.0);
        y.b(0.0);
        y.a(smallFont);
        y.b(smallFont);

        v x = plot.aa();
        x.b(whiteColor);
        x.c(whiteColor);
        x.a(whiteColor);
        // Initial range, matching the one setItems uses when there are no samples.
        x.a(0.0, AppSettings.getInstance().getSpeedAlertValue() + 10);
        x.a(smallFont);
        x.b(smallFont);
        x.a(g.a.a.b.m.ha());

        return chart;
    }

}
