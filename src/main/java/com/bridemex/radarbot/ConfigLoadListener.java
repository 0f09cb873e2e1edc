package com.bridemex.radarbot;

import com.bridemex.radarbot.database.RadarDatabase;

class ConfigLoadListener implements AppUtils.ActionCallback {
    final RadarSettingsFragment owner;
    final String key;

    ConfigLoadListener(RadarSettingsFragment radarSettingsFragment, String str) {
        this.owner = radarSettingsFragment;
        this.key = str;
    }

    @Override // com.bridemex.radarbot.AppUtils.ActionCallback
    public void onAction(int i) {
        if (i == 4) {
            this.owner.checkForUpdates();
            return;
        }
        if (i == 2 && RadarDatabase.readVersion() == 0) {
            AppSettings.setMapCountry(this.key);
            RadarDatabase.setCountry(this.key);
        }
        RadarDatabase.reload();
        this.owner.resetAll();
    }
}
