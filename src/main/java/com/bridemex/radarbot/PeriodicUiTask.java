package com.bridemex.radarbot;

import android.app.Activity;

import java.util.TimerTask;

class PeriodicUiTask extends TimerTask {
    final RadarMainFragment activity;
    PeriodicUiTask(RadarMainFragment activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Runs on the timer thread; it skips the update when the activity is gone and hands the UI
        // work to the UI thread.
        final Activity der = activity.getActivity();
        if(!AdsActivity.isActivityAlive(der) ) return;
        der.runOnUiThread(new UiRunnable(this));
    }
}
