// Stand-in for AFreeChart's PlotOrientation (org.afree.chart.plot): VERTICAL puts the domain
// (x) axis along the bottom and the range (y) axis on the left.
package org.afree.chart.plot;

public enum PlotOrientation {
    VERTICAL
}
