/*
 * Runs on the UI thread and asks the task's fragment to refresh its night mode.
 */
package com.bridemex.radarbot;

class UiRunnable implements Runnable {
    final PeriodicUiTask task;
    UiRunnable(PeriodicUiTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.fragment.updateNightMode();
    }
}
