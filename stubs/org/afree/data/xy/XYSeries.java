// Stand-in for AFreeChart's XYSeries (org.afree.data.xy): a named list of (x, y) points.
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final Comparable<?> key;
    private final List<double[]> items = new ArrayList<>();

    public XYSeries(Comparable<?> key) {
        this.key = key;
    }

    public void add(double x, double y) {
        items.add(new double[] {x, y});
    }

    public void clear() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public Number getX(int item) {
        return items.get(item)[0];
    }

    public Number getY(int item) {
        return items.get(item)[1];
    }
}
