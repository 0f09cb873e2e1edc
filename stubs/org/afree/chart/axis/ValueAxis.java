// Stand-in for AFreeChart's ValueAxis (org.afree.chart.axis): an axis with a range (fixed by
// setRange, else fitted to the data with margins), tick marks, tick labels and a label, each in
// its own paint and font. XYPlot asks it for pixel positions and has it draw itself.
package org.afree.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ValueAxis {
    private static final float TICK_LENGTH = 4f;
    private static final float GAP = 4f;

    private final String label;
    private Font labelFont = new Font("sans-serif", 0, 24);
    private Font tickLabelFont = new Font("sans-serif", 0, 20);
    private PaintType labelPaintType = new SolidColor(0xFF000000);
    private PaintType tickLabelPaintType = new SolidColor(0xFF000000);
    private PaintType axisLinePaintType = new SolidColor(0xFF808080);
    private boolean tickMarksVisible = true;
    private double lowerMargin = 0.05;
    private double upperMargin = 0.05;
    private boolean autoRange = true;
    private double lower = 0;
    private double upper = 1;
    private TickUnitSource standardTickUnits;

    protected ValueAxis(String label) {
        this.label = label;
    }

    public void setLabelFont(Font font) {
        labelFont = font;
    }

    public void setTickLabelFont(Font font) {
        tickLabelFont = font;
    }

    public void setLabelPaintType(PaintType paintType) {
        labelPaintType = paintType;
    }

    public void setTickLabelPaintType(PaintType paintType) {
        tickLabelPaintType = paintType;
    }

    public void setAxisLinePaintType(PaintType paintType) {
        axisLinePaintType = paintType;
    }

    public void setTickMarksVisible(boolean visible) {
        tickMarksVisible = visible;
    }

    public void setLowerMargin(double margin) {
        lowerMargin = margin;
    }

    public void setUpperMargin(double margin) {
        upperMargin = margin;
    }

    /** Fixes the range; the axis no longer fits itself to the data. */
    public void setRange(double lower, double upper) {
        // The bounds are not checked here, unlike the library, which throws
        // IllegalArgumentException unless upper exceeds lower; equal bounds here make
        // valueToJava2D divide by zero.
        autoRange = false;
        this.lower = lower;
        this.upper = upper;
    }

    public void setStandardTickUnits(TickUnitSource source) {
        standardTickUnits = source;
    }

    public double getUpperBound() {
        return upper;
    }

    /** Stand-in's own: fits an automatic range to the data's smallest and largest value. */
    public void fitRange(double dataMin, double dataMax) {
        if (!autoRange) return;
        if (dataMin > dataMax) {
            dataMin = 0;
            dataMax = 1;
        } else if (dataMin == dataMax) {
            dataMax = dataMin + 1;
        }
        double length = dataMax - dataMin;
        lower = dataMin - length * lowerMargin;
        upper = dataMax + length * upperMargin;
    }

    /** Stand-in's own: the pixel of a value, on an axis running from pixel start to pixel end. */
    public float valueToJava2D(double value, float start, float end) {
        return (float) (start + (value - lower) / (upper - lower) * (end - start));
    }

    /** Stand-in's own: the tick values for an axis of the given length in pixels. */
    public double[] ticks(float length, boolean vertical) {
        float spacing = tickLabelFont.getSize() * (vertical ? 2.5f : 5f);
        double raw = (upper - lower) / Math.max(1, length / spacing);
        double unit = standardTickUnits != null ? standardTickUnits.getCeilingTickUnit(raw) : niceTickUnit(raw);
        List<Double> values = new ArrayList<>();
        for (double v = Math.ceil(lower / unit) * unit; v <= upper + unit * 1e-9; v += unit) values.add(v);
        double[] ticks = new double[values.size()];
        for (int i = 0; i < ticks.length; i++) ticks[i] = values.get(i);
        return ticks;
    }

    /** Stand-in's own: the pixels the axis needs beside the data area (width if vertical, else height). */
    public float space(double[] ticks, boolean vertical) {
        float labelSpace = label == null || label.isEmpty() ? 0 : labelFont.getSize() + GAP;
        if (!vertical) return TICK_LENGTH + GAP + tickLabelFont.getSize() + GAP + labelSpace;
        Paint paint = new Paint();
        tickLabelFont.applyTo(paint);
        float widest = 0;
        for (double tick : ticks) widest = Math.max(widest, paint.measureText(format(tick)));
        return TICK_LENGTH + GAP + widest + GAP + labelSpace;
    }

    /** Stand-in's own: draws the axis on the left (vertical) or bottom edge of the data area. */
    public void draw(Canvas canvas, RectF area, double[] ticks, boolean vertical) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(axisLinePaintType.getColor());
        line.setStrokeWidth(1f);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickLabelFont.applyTo(text);
        text.setColor(tickLabelPaintType.getColor());
        float tick = tickMarksVisible ? TICK_LENGTH : 0;
        if (vertical) {
            canvas.drawLine(area.left, area.top, area.left, area.bottom, line);
            text.setTextAlign(Paint.Align.RIGHT);
            for (double value : ticks) {
                float y = valueToJava2D(value, area.bottom, area.top);
                if (tick > 0) canvas.drawLine(area.left - tick, y, area.left, y, line);
                canvas.drawText(format(value), area.left - TICK_LENGTH - GAP, y + tickLabelFont.getSize() / 3f, text);
            }
        } else {
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, line);
            text.setTextAlign(Paint.Align.CENTER);
            for (double value : ticks) {
                float x = valueToJava2D(value, area.left, area.right);
                if (tick > 0) canvas.drawLine(x, area.bottom, x, area.bottom + tick, line);
                canvas.drawText(format(value), x, area.bottom + TICK_LENGTH + GAP + tickLabelFont.getSize(), text);
            }
        }
        if (label == null || label.isEmpty()) return;
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelFont.applyTo(labelPaint);
        labelPaint.setColor(labelPaintType.getColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float offset = space(ticks, vertical) - GAP;
        if (vertical) {
            float x = area.left - offset + labelFont.getSize() * 0.8f;
            canvas.save();
            canvas.rotate(-90, x, area.centerY());
            canvas.drawText(label, x, area.centerY(), labelPaint);
            canvas.restore();
        } else {
            canvas.drawText(label, area.centerX(), area.bottom + offset, labelPaint);
        }
    }

    private static String format(double value) {
        return new DecimalFormat("0.##").format(value + 0.0);
    }

    /** 1, 2 or 5 times a power of ten, at least the given size. */
    static double niceTickUnit(double size) {
        if (!(size > 0)) return 1;
        double power = Math.pow(10, Math.floor(Math.log10(size)));
        for (double step : new double[] {1, 2, 5, 10}) {
            if (step * power >= size) return step * power;
        }
        return 10 * power;
    }
}
