/*
 * Timer tick for PollDialog. It recomputes the elapsed time since startTime, updates the progress,
 * and dismisses the dialog once the elapsed time exceeds TIMEOUT_MILLIS.
 */
package com.bridemex.radarbot.ui;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {
    final PollDialog owner;

    PollTimerTask(PollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.elapsedTime = System.currentTimeMillis() - owner.startTime;
        owner.updateProgress();
        if (owner.elapsedTime > PollDialog.TIMEOUT_MILLIS)
            owner.dismiss();
    }
}
