// Stand-in for AFreeChart's PaintType (org.afree.graphics): how a chart part is painted.
package org.afree.graphics;

public interface PaintType {
    /** The ARGB colour to paint with. */
    int getColor();
}
