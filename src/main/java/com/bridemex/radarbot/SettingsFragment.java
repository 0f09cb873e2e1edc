package com.bridemex.radarbot;

import android.os.Bundle;

/**
 * Container tab whose root page is the radar settings screen.
 */
public class SettingsFragment extends BaseNavFragment {

    @Override
    public void c(Bundle bundle) {
        super.c(bundle);
        // Skipped when restoring from saved state so the restored stack is not pushed onto twice.
        if (bundle == null) {
            pushFragment(new RadarSettingsFragment());
        }
    }
}
