// Stand-in for AFreeChart's XYPlot (org.afree.chart.plot): draws its dataset with its renderer
// between a domain axis (bottom) and a range axis (left), over its background, gridlines and zero
// line, with its range markers on top.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYDifferenceRenderer;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

import java.util.ArrayList;
import java.util.List;

public class XYPlot {
    private XYSeriesCollection dataset;
    private final ValueAxis domainAxis;
    private final ValueAxis rangeAxis;
    private XYDifferenceRenderer renderer;
    private final List<ValueMarker> rangeMarkers = new ArrayList<>();
    private PaintType backgroundPaintType = new SolidColor(0xFFFFFFFF);
    private PaintType outlinePaintType = new SolidColor(0xFF808080);
    private PaintType domainGridlinePaintType = new SolidColor(0xFFC0C0C0);
    private PaintType rangeGridlinePaintType = new SolidColor(0xFFC0C0C0);
    private PaintType rangeZeroBaselinePaintType = new SolidColor(0xFF000000);

    public XYPlot(XYSeriesCollection dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYDifferenceRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public void setDataset(XYSeriesCollection dataset) {
        this.dataset = dataset;
    }

    public void setRenderer(XYDifferenceRenderer renderer) {
        this.renderer = renderer;
    }

    public ValueAxis getDomainAxis() {
        return domainAxis;
    }

    public ValueAxis getRangeAxis() {
        return rangeAxis;
    }

    public void addRangeMarker(ValueMarker marker) {
        rangeMarkers.add(marker);
    }

    public boolean removeRangeMarker(ValueMarker marker) {
        return rangeMarkers.remove(marker);
    }

    public void setBackgroundPaintType(PaintType paintType) {
        backgroundPaintType = paintType;
    }

    public void setOutlinePaintType(PaintType paintType) {
        outlinePaintType = paintType;
    }

    public void setDomainGridlinePaintType(PaintType paintType) {
        domainGridlinePaintType = paintType;
    }

    public void setRangeGridlinePaintType(PaintType paintType) {
        rangeGridlinePaintType = paintType;
    }

    /** Paint of the line at zero on the range axis. */
    public void setRangeZeroBaselinePaintType(PaintType paintType) {
        rangeZeroBaselinePaintType = paintType;
    }

    /** Stand-in's own: draws the plot, axes included, in the given area. */
    public void draw(Canvas canvas, RectF area) {
        fitAxis(domainAxis, true);
        fitAxis(rangeAxis, false);
        RectF data = new RectF(area);
        data.bottom -= domainAxis.space(new double[0], false);
        double[] rangeTicks = rangeAxis.ticks(data.height(), true);
        data.left += rangeAxis.space(rangeTicks, true);
        double[] domainTicks = domainAxis.ticks(data.width(), false);
        if (data.width() <= 0 || data.height() <= 0) return;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundPaintType.getColor());
        canvas.drawRect(data, paint);
        paint.setStrokeWidth(1f);
        paint.setColor(domainGridlinePaintType.getColor());
        for (double tick : domainTicks) {
            float x = domainAxis.valueToJava2D(tick, data.left, data.right);
            canvas.drawLine(x, data.top, x, data.bottom, paint);
        }
        paint.setColor(rangeGridlinePaintType.getColor());
        for (double tick : rangeTicks) {
            float y = rangeAxis.valueToJava2D(tick, data.bottom, data.top);
            canvas.drawLine(data.left, y, data.right, y, paint);
        }
        paint.setColor(rangeZeroBaselinePaintType.getColor());
        float zero = rangeAxis.valueToJava2D(0, data.bottom, data.top);
        if (zero >= data.top && zero <= data.bottom) canvas.drawLine(data.left, zero, data.right, zero, paint);
        if (renderer != null && dataset != null) renderer.draw(canvas, data, dataset, domainAxis, rangeAxis);
        for (ValueMarker marker : rangeMarkers) {
            float y = rangeAxis.valueToJava2D(marker.getValue(), data.bottom, data.top);
            if (y < data.top || y > data.bottom) continue;
            paint.setColor(marker.getColor());
            paint.setStrokeWidth(marker.getStroke());
            canvas.drawLine(data.left, y, data.right, y, paint);
        }
        domainAxis.draw(canvas, data, domainTicks, false);
        rangeAxis.draw(canvas, data, rangeTicks, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(outlinePaintType.getColor());
        canvas.drawRect(data, paint);
    }

    private void fitAxis(ValueAxis axis, boolean domain) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int s = 0; dataset != null && s < dataset.getSeriesCount(); s++) {
            for (int i = 0; i < dataset.getItemCount(s); i++) {
                double v = domain ? dataset.getXValue(s, i) : dataset.getYValue(s, i);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        axis.fitRange(min, max);
    }
}
