/*
 * Handles tab events for the main activity. Reselecting the current tab pops that tab's navigation
 * fragment back to its root, selecting only logs, and unselecting does nothing.
 */
package com.bridemex.radarbot;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final MainActivity activity;

    TabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.d("TAB", "onTabReselected");
        // The tab's position indexes activity.tabs. Tabs whose fragment is null or not a
        // BaseNavFragment are left alone.
        Fragment f = activity.tabs.get(tab.getPosition()).fragment;
        if (f != null && f instanceof BaseNavFragment) {
            BaseNavFragment navFragment = (BaseNavFragment) f;
            navFragment.popToRoot();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d("TAB", "onTabSelected");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
