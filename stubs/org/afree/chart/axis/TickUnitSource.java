// Stand-in for AFreeChart's TickUnitSource (org.afree.chart.axis): the tick sizes an axis may use.
package org.afree.chart.axis;

public interface TickUnitSource {
    /** The smallest tick size in this source that is at least the given size. */
    double getCeilingTickUnit(double size);
}
