/*
 * Navigation container whose first screen is AlertsFragment, pushed only on a fresh creation and
 * not when re-created from saved state.
 */
package com.bridemex.radarbot;

import android.os.Bundle;

public class UserAlertsFragment extends BaseNavFragment {
    public UserAlertsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            pushFragment(new AlertsFragment());
        }
    }
}
