package com.bridemex.radarbot;

import android.content.DialogInterface;

class ResetAndReloadClickListener implements DialogInterface.OnClickListener {
    final RadarSettingsFragment owner;

    ResetAndReloadClickListener(RadarSettingsFragment radarSettingsFragment) {
        this.owner = radarSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The preference listener is off while defaults are written. It is registered again after
        // the screen is refreshed.
        this.owner.unregisterPrefListener();
        AppSettings.getInstance().resetToDefaults();
        // A null last country makes the refresh rebuild the lists, so the radar switches show the defaults too
        this.owner.lastCountry = null;
        this.owner.refreshFlags(2);
        MainActivity.refreshTabs();
        this.owner.registerPrefListener();
        // Applies the screen mode from the just-reset settings.
        AppUtils.applyScreenMode(AppSettings.getInstance().screenMode);
    }
}
