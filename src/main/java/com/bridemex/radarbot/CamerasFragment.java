/*
 * Starts its navigation stack with the states list from CameraListFragment. When re-created from a
 * saved bundle, it keeps the restored stack instead of pushing again.
 */
package com.bridemex.radarbot;

import android.os.Bundle;

public class CamerasFragment extends BaseNavFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            pushFragment(CameraListFragment.newStatesFragment());
        }
    }
}
