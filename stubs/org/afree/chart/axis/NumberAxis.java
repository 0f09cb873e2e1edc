// Stand-in for AFreeChart's NumberAxis (org.afree.chart.axis): a numeric axis.
package org.afree.chart.axis;

public class NumberAxis extends ValueAxis {
    public NumberAxis(String label) {
        super(label);
    }

    /** Tick sizes 1, 2, 5, 10, 20, 50, ...: whole numbers only. */
    public static TickUnitSource createIntegerTickUnits() {
        return size -> Math.max(1, niceTickUnit(size));
    }
}
