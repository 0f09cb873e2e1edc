// Stand-in for AFreeChart's ChartFactory (org.afree.chart).
package org.afree.chart;

import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYDifferenceRenderer;
import org.afree.data.xy.XYSeriesCollection;

public abstract class ChartFactory {
    /** A line chart of the dataset; legend, tooltips and URLs are not drawn by this stand-in. */
    public static AFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel,
            XYSeriesCollection dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        // Draws with XYDifferenceRenderer; the library's line chart uses XYLineAndShapeRenderer.
        XYPlot plot = new XYPlot(dataset, new NumberAxis(xAxisLabel), new NumberAxis(yAxisLabel),
                new XYDifferenceRenderer(null, null, false));
        return new AFreeChart(title, plot);
    }
}
