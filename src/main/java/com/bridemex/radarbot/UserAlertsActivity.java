package com.bridemex.radarbot;

import android.os.Bundle;

public class UserAlertsActivity extends BaseNavFragment {
    public UserAlertsActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            pushFragment(new AlertsFragment());
        }
    }
}
