/*
 * Posted to the main thread to repaint the bar's segments from its current level.
 */
package com.bridemex.radarbot.ui;

class ReliabilityUpdateRunnable implements Runnable {
    final ReliabilityBarView bar;

    ReliabilityUpdateRunnable(ReliabilityBarView view) {
        bar = view;
    }

    @Override
    public void run() {
        bar.updateSegmentColors();
    }
}
