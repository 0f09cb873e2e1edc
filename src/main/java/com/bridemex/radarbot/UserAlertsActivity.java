package com.bridemex.radarbot;

import android.os.Bundle;

public class UserAlertsActivity extends BaseNavFragment {
    public UserAlertsActivity() {
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (savedInstanceState == null) {
            pushFragment(new AlertsFragment());
        }
    }
}
