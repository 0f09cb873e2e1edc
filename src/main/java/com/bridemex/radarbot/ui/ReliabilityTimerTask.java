/*
 * A timer task that advances the bar's animation by one step each time it runs, on the timer
 * thread.
 */
package com.bridemex.radarbot.ui;

import java.util.TimerTask;

class ReliabilityTimerTask extends TimerTask {
    final ReliabilityBarView bar;

    ReliabilityTimerTask(ReliabilityBarView view) {
        bar = view;
    }

    @Override
    public void run() {
        bar.stepAnimation();
    }
}
