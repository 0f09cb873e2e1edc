/*
 * Handles the result code of a database load started from RadarSettingsFragment.
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.database.RadarDatabase;

class ConfigLoadListener implements AppUtils.ActionCallback {
    final RadarSettingsFragment owner;
    final String country;

    ConfigLoadListener(RadarSettingsFragment radarSettingsFragment, String country) {
        this.owner = radarSettingsFragment;
        this.country = country;
    }

    @Override // com.bridemex.radarbot.AppUtils.ActionCallback
    public void onAction(int code) {
        // Code 4 hands off to an update check and skips the reload.
        if (code == 4) {
            this.owner.checkForUpdates();
            return;
        }
        // Only code 2 with no database version yet adopts the requested country, in settings and
        // in the database, before reloading.
        if (code == 2 && RadarDatabase.readVersion() == 0) {
            AppSettings.setMapCountry(this.country);
            RadarDatabase.setCountry(this.country);
        }
        RadarDatabase.reload();
        this.owner.resetAll();
    }
}
