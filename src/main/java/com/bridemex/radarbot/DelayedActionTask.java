/*
 * Runnable that asks the splash screen, reached through the retry listener and the permission
 * listener, to request location permissions again.
 */
package com.bridemex.radarbot;

class DelayedActionTask implements Runnable {
    final RetryClickListener listener;

    DelayedActionTask(RetryClickListener listener) { this.listener = listener; }

    @Override
    public void run() {
        listener.activity.splash.requestLocationPermissions();
    }
}
