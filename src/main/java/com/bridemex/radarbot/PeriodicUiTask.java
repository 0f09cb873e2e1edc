/*
 * Timer job that posts a UiRunnable to the UI thread while the fragment's activity is alive,
 * because the timer thread must not touch views.
 */
package com.bridemex.radarbot;

import android.app.Activity;

import java.util.TimerTask;

class PeriodicUiTask extends TimerTask {
    final RadarMainFragment fragment;
    PeriodicUiTask(RadarMainFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        final Activity activity = fragment.getActivity();
        if(!AdsActivity.isActivityAlive(activity) ) return;
        activity.runOnUiThread(new UiRunnable(this));
    }
}
