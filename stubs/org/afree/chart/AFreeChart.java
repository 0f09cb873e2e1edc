// Stand-in for AFreeChart's AFreeChart (org.afree.chart): the library is not served for this
// build, so this small chart draws itself on a Canvas: background, border, title, then its XYPlot.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.XYPlot;
import org.afree.chart.title.TextTitle;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

public class AFreeChart {
    private static final float PADDING = 8f;

    private final TextTitle title;
    private final XYPlot plot;
    private PaintType backgroundPaintType = new SolidColor(0xFFFFFFFF);
    private boolean borderVisible;

    /**
     * Only a title and a plot are kept. The library's two-argument constructor also adds a legend,
     * which this stub never draws.
     */
    public AFreeChart(String title, XYPlot plot) {
        this.title = new TextTitle(title);
        this.plot = plot;
    }

    public TextTitle getTitle() {
        return title;
    }

    public XYPlot getXYPlot() {
        return plot;
    }

    public void setBackgroundPaintType(PaintType paintType) {
        backgroundPaintType = paintType;
    }

    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
    }

    public void draw(Canvas canvas, RectShape area) {
        if (area == null) return;
        RectF bounds = new RectF((float) area.getX(), (float) area.getY(),
                (float) (area.getX() + area.getWidth()), (float) (area.getY() + area.getHeight()));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundPaintType.getColor());
        canvas.drawRect(bounds, paint);
        if (borderVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        RectF inner = new RectF(bounds.left + PADDING, bounds.top + PADDING, bounds.right - PADDING, bounds.bottom - PADDING);
        String text = title.getText();
        if (text != null && !text.isEmpty()) {
            title.getFont().applyTo(paint);
            paint.setColor(title.getPaintType().getColor());
            paint.setTextAlign(Paint.Align.CENTER);
            inner.top += title.getFont().getSize();
            canvas.drawText(text, inner.centerX(), inner.top, paint);
            inner.top += PADDING;
        }
        plot.draw(canvas, inner);
    }
}
