// Stand-in for AFreeChart's ValueMarker (org.afree.chart.plot): a line across the plot at one
// value of an axis, in an RGB colour (the marker is opaque) and a stroke width in pixels.
package org.afree.chart.plot;

public class ValueMarker {
    private final double value;
    private final int color;
    private final float stroke;

    public ValueMarker(double value, int color, float stroke) {
        this.value = value;
        this.color = color;
        this.stroke = stroke;
    }

    public double getValue() {
        return value;
    }

    /** The marker's colour, opaque. */
    public int getColor() {
        return 0xFF000000 | color;
    }

    public float getStroke() {
        return stroke;
    }
}
