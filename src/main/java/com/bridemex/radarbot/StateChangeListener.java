package com.bridemex.radarbot;

class StateChangeListener implements AppUtils.StateListener {
    final RadarSettingsFragment owner;

    StateChangeListener(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    /** On state 4 saves the settings and posts an update check */
    @Override
    public void onStateChanged(int state) {
        // Only state 4 acts; the settings are saved before the update check is posted.
        if (state == 4) {
            owner.saveSettings();
            AppUtils.post(new ResumeRunnable(this));
        }
    }
}
