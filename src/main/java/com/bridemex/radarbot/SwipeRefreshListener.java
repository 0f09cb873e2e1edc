/*
 * Answers a pull-to-refresh by asking the shared GPSTracker to request alerts from the server. The
 * spinner stays until something calls setRefreshing(false).
 */
package com.bridemex.radarbot;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AlertsFragment fragment; SwipeRefreshListener(AlertsFragment fragment) {this.fragment = fragment;}
    @Override
    public void onRefresh() {GPSTracker.instance.requestAlertsFromServer();}
}
