/*
 * Task queued by StateChangeListener that calls checkForUpdates on that listener's settings
 * fragment.
 */
package com.bridemex.radarbot;

class ResumeRunnable implements Runnable {
    final StateChangeListener owner;

    ResumeRunnable(StateChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.checkForUpdates();
    }
}
