// Stand-in for AFreeChart's SolidColor (org.afree.graphics): one ARGB colour.
package org.afree.graphics;

public class SolidColor implements PaintType {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
