// Stand-in for AFreeChart's TextTitle (org.afree.chart.title): a chart's title text, paint and font.
package org.afree.chart.title;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

public class TextTitle {
    private final String text;
    private PaintType paintType = new SolidColor(0xFF000000);
    private Font font = new Font("sans-serif", 1, 28);

    public TextTitle(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public PaintType getPaintType() {
        return paintType;
    }

    public void setPaintType(PaintType paintType) {
        this.paintType = paintType;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
