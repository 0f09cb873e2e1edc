// Stand-in for AFreeChart's Font (org.afree.graphics.geom): a typeface name, an
// android.graphics.Typeface style and a size in pixels.
package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    private final String name;
    private final int style;
    private final int size;

    public Font(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /** Stand-in's own helper: sets the paint's typeface and text size to this font. */
    public void applyTo(Paint paint) {
        paint.setTypeface(Typeface.create(name, style));
        paint.setTextSize(size);
    }
}
