// Stand-in for AFreeChart's XYDifferenceRenderer (org.afree.chart.renderer.xy): draws each visible
// series as a line in its series paint and stroke, with the area between the line and the zero
// line filled in the positive paint (above zero) and the negative paint (below), and a dot on each
// point when shapes are visible.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.PaintType;

import java.util.HashMap;
import java.util.Map;

public class XYDifferenceRenderer {
    private final Paint positivePaint;
    private final Paint negativePaint;
    private final boolean shapesVisible;
    private boolean roundXCoordinates;
    private final Map<Integer, Boolean> seriesVisible = new HashMap<>();
    private final Map<Integer, Float> seriesStroke = new HashMap<>();
    private final Map<Integer, PaintType> seriesPaint = new HashMap<>();

    public XYDifferenceRenderer(Paint positivePaint, Paint negativePaint, boolean shapes) {
        this.positivePaint = positivePaint;
        this.negativePaint = negativePaint;
        this.shapesVisible = shapes;
    }

    public void setSeriesVisible(int series, Boolean visible) {
        seriesVisible.put(series, visible);
    }

    public void setRoundXCoordinates(boolean round) {
        roundXCoordinates = round;
    }

    public void setSeriesStroke(int series, Float width) {
        seriesStroke.put(series, width);
    }

    public void setSeriesPaintType(int series, PaintType paintType) {
        seriesPaint.put(series, paintType);
    }

    /** Stand-in's own: draws the dataset in the data area, on the plot's axes. */
    public void draw(Canvas canvas, RectF area, XYSeriesCollection dataset, ValueAxis domain, ValueAxis range) {
        canvas.save();
        canvas.clipRect(area);
        float zeroY = Math.max(area.top, Math.min(area.bottom, range.valueToJava2D(0, area.bottom, area.top)));
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            int count = dataset.getItemCount(s);
            if (count == 0 || Boolean.FALSE.equals(seriesVisible.get(s))) continue;
            Path line = new Path();
            Path fill = new Path();
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = domain.valueToJava2D(dataset.getXValue(s, i), area.left, area.right);
                if (roundXCoordinates) xs[i] = Math.round(xs[i]);
                ys[i] = range.valueToJava2D(dataset.getYValue(s, i), area.bottom, area.top);
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                    fill.moveTo(xs[i], zeroY);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
                fill.lineTo(xs[i], ys[i]);
            }
            fill.lineTo(xs[count - 1], zeroY);
            fill.close();
            fillSide(canvas, fill, positivePaint, area.left, area.top, area.right, zeroY);
            fillSide(canvas, fill, negativePaint, area.left, zeroY, area.right, area.bottom);

            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            PaintType paintType = seriesPaint.get(s);
            stroke.setColor(paintType != null ? paintType.getColor() : 0xFFFF0000);
            Float width = seriesStroke.get(s);
            stroke.setStrokeWidth(width != null ? width : 1f);
            stroke.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, stroke);
            if (shapesVisible) {
                stroke.setStyle(Paint.Style.FILL);
                for (int i = 0; i < count; i++) canvas.drawCircle(xs[i], ys[i], stroke.getStrokeWidth() * 1.5f, stroke);
            }
        }
        canvas.restore();
    }

    private static void fillSide(Canvas canvas, Path fill, Paint paint, float left, float top, float right, float bottom) {
        if (paint == null || bottom <= top) return;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawPath(fill, paint);
        canvas.restore();
    }
}
