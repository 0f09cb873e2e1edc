package com.bridemex.radarbot;

class StateChangeListener implements AppUtils.StateListener {
    final RadarSettingsFragment owner;

    StateChangeListener(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    /** On state 4 saves the settings and runs the update (free users choose how first) */
    @Override
    public void onStateChanged(int state) {
        // Only state 4 acts; the settings are saved before the update runs.
        if (state == 4) {
            owner.saveSettings();
            AppUtils.executeTask(new ResumeRunnable(this));
        }
    }
}
