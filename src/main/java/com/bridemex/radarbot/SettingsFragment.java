/*
 * Starts its navigation stack with a RadarSettingsFragment. When restored from a saved bundle, it
 * keeps the restored stack instead.
 */
package com.bridemex.radarbot;

import android.os.Bundle;

public class SettingsFragment extends BaseNavFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            pushFragment(new RadarSettingsFragment());
        }
    }
}
