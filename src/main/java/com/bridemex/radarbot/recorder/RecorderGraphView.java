/*
 * Custom view that draws a list of speed samples as an AFreeChart line chart, one point per sample
 * with x equal to its index. The chart is built on first use and kept: setItems refills its single
 * series and rescales the y axis, setMarker swaps a horizontal line, and onDraw paints the chart
 * into the bounds recorded by onSizeChanged. Fonts, line width and padding are static and come
 * from the display metrics of the latest view initialised outside edit mode.
 */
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

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.plot.ValueMarker;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.plot.PlotOrientation;

import java.util.ArrayList;

public class RecorderGraphView extends View {

    /**
     * Shared by all instances and overwritten by each init, so every view uses the sizes of the
     * most recently created one.
     */
    private static org.afree.graphics.geom.Font smallFont;
    private static org.afree.graphics.geom.Font largeFont;
    private static float lineWidth;
    private static float padding;
    private static final org.afree.graphics.SolidColor clearColor = new org.afree.graphics.SolidColor(0);
    private static final org.afree.graphics.SolidColor whiteColor = new org.afree.graphics.SolidColor(0xFFFFFFFF);

    /**
     * Created once in init; setItems clears and refills series in place rather than building a new
     * collection.
     */
    org.afree.data.xy.XYSeriesCollection dataSet;
    org.afree.data.xy.XYSeries series;
    org.afree.chart.AFreeChart chart;
    org.afree.graphics.geom.RectShape bounds;
    ValueMarker marker;

    /**
     * The list last passed to setItems, held by reference.
     */
    ArrayList<SpeedSample> samples;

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
        // Layout previews stop here, leaving series and fonts unset, and onDraw returns early for
        // them too.
        if (isInEditMode()) return;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes are converted from sp, so 14sp at a scaled density of 2.0 gives a 28-pixel font;
        // the int cast drops fractions.
        smallFont = new org.afree.graphics.geom.Font("Arial", android.graphics.Typeface.NORMAL, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        largeFont = new org.afree.graphics.geom.Font("Arial", android.graphics.Typeface.NORMAL, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics));
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);

        series = new org.afree.data.xy.XYSeries("");
        dataSet = new org.afree.data.xy.XYSeriesCollection();
        dataSet.addSeries(series);
    }

    private org.afree.chart.AFreeChart getChart() {
        // Built once on first call; later calls, and the axis and marker changes from setItems and
        // setMarker, all act on this same chart.
        if (chart == null) chart = createChart();
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) return;
        org.afree.chart.AFreeChart chart = getChart();
        // bounds comes from onSizeChanged, which Android calls after layout and before the first
        // draw.
        chart.draw(canvas, bounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new org.afree.graphics.geom.RectShape(0.0, 0.0, w, h);
    }

    /**
     * Speeds are converted by the database before plotting, and the y axis top becomes the larger
     * of the alert speed and the fastest converted sample, plus 10.
     */
    public void setItems(ArrayList<SpeedSample> items) {
        samples = items;

        RadarDatabase db = RadarDatabase.getInstance();
        double max = AppSettings.getInstance().getSpeedAlertValue();

        // Fill series
        series.clear();
        // A null list just empties the chart, and the range stays at the alert value plus 10.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                double speed = db.convertSpeed(items.get(i).speed);
                series.add(i, speed);
                // max starts at the alert value, so the axis never shrinks below it even for slow
                // recordings.
                if (speed > max) max = speed;
            }
        }
        // Example: alert value 120 with samples converting to 90 and 135 gives a range of 0 to
        // 145; with no samples it is 0 to 130.
        getChart().getXYPlot().getRangeAxis().setRange(0.0, max + 10);

        // Update graph
        getChart().getXYPlot().setDataset(dataSet);
        // Requests a redraw so onDraw paints the new series and range.
        invalidate();
    }

    public void setMarker(double speed) {
        XYPlot plot = getChart().getXYPlot();
        // At most one marker exists at a time; the earlier one is removed before any new one is
        // added.
        if (marker != null) {
            plot.removeRangeMarker(marker);
            marker = null;
        }
        // A speed of 0 only removes the marker, so no marker can be placed at 0.
        if (speed != 0) {
            // The value is placed on the y axis as given, while plotted points pass through
            // convertSpeed, so callers must pass a speed already in the display unit.
            marker = new ValueMarker(speed, 0xFF0000, lineWidth);
            plot.addRangeMarker(marker);
        }
    }

    /**
     * Builds an untitled XY line chart with x labelled by graph_x_title and y by the database's
     * speed unit, vertical orientation, no legend and a null dataset that setItems supplies later.
     */
    private org.afree.chart.AFreeChart createChart() {
        org.afree.chart.AFreeChart chart = org.afree.chart.ChartFactory.createXYLineChart("",
                getContext().getString(R.string.graph_x_title),
                RadarDatabase.getInstance().getSpeedUnit(),
                null,
                PlotOrientation.VERTICAL,
                false,
                true,
                false);

        chart.setBorderVisible(false);
        // Transparent backgrounds and white text let the chart sit over whatever is behind the
        // view.
        chart.setBackgroundPaintType(clearColor);
        chart.getTitle().setPaintType(whiteColor);
        chart.getTitle().setFont(largeFont);

        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaintType(clearColor);
        plot.setOutlinePaintType(clearColor);
        plot.setDomainGridlinePaintType(clearColor);
        // Only horizontal gridlines show; the vertical ones are painted transparent.
        plot.setRangeGridlinePaintType(whiteColor);
        plot.setRangeZeroBaselinePaintType(whiteColor);

        // Fill gradient
        int gradientHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 200, getResources().getDisplayMetrics());
        Paint strokePaint = new Paint();
        Paint fillPaint = new Paint();
        final Shader shader = new LinearGradient(0, 0, 0, gradientHeight, 0xEEFF0000, 0x1000FF00, Shader.TileMode.CLAMP);
        strokePaint.setShader(shader);
        fillPaint.setShader(shader);

        // The same gradient shader drives both the line stroke and the area fill.
        org.afree.chart.renderer.xy.XYDifferenceRenderer renderer = new org.afree.chart.renderer.xy.XYDifferenceRenderer(strokePaint, fillPaint, true);
        renderer.setSeriesVisible(0, Boolean.valueOf(true));
        renderer.setRoundXCoordinates(true);
        renderer.setSeriesStroke(0, Float.valueOf(lineWidth));
        renderer.setSeriesPaintType(0, new org.afree.graphics.SolidColor(Color.WHITE));
        plot.setRenderer(renderer);

        ValueAxis xAxis = plot.getDomainAxis();
        xAxis.setTickMarksVisible(false);
        xAxis.setTickLabelPaintType(whiteColor);
        xAxis.setLabelPaintType(whiteColor);
        xAxis.setAxisLinePaintType(whiteColor);
        // Zero margins make the first and last samples touch the left and right edges of the plot.
        xAxis.setLowerMargin(0.0);
        xAxis.setUpperMargin(0.0);
        xAxis.setLabelFont(smallFont);
        xAxis.setTickLabelFont(smallFont);

        ValueAxis yAxis = plot.getRangeAxis();
        yAxis.setTickLabelPaintType(whiteColor);
        yAxis.setAxisLinePaintType(whiteColor);
        yAxis.setLabelPaintType(whiteColor);
        // Starting top is the alert value plus 10; setItems recomputes it from the data.
        yAxis.setRange(0.0, AppSettings.getInstance().getSpeedAlertValue() + 10);
        yAxis.setLabelFont(smallFont);
        yAxis.setTickLabelFont(smallFont);
        // Integer tick units keep the y labels to whole numbers.
        yAxis.setStandardTickUnits(org.afree.chart.axis.NumberAxis.createIntegerTickUnits());

        return chart;
    }

}
