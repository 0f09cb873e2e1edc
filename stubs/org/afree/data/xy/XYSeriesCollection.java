// Stand-in for AFreeChart's XYSeriesCollection (org.afree.data.xy): the series a plot draws.
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesCollection {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public int getItemCount(int seriesIndex) {
        return series.get(seriesIndex).getItemCount();
    }

    public double getXValue(int seriesIndex, int item) {
        return series.get(seriesIndex).getX(item).doubleValue();
    }

    public double getYValue(int seriesIndex, int item) {
        return series.get(seriesIndex).getY(item).doubleValue();
    }
}
