/*
 * On a broadcast, rebuilds the owning AlertsFragment's list with a fresh UserAlertsAdapter and
 * stops its swipe-refresh spinner.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class UserAlertsReceiver extends BroadcastReceiver {
    final AlertsFragment owner; UserAlertsReceiver(AlertsFragment owner) {this.owner = owner;}
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UserAlerts", "onUserAlertsUpdated");
        // A new adapter is set rather than a change notice, so the list rebuilds all its rows from
        // scratch.
        owner.alertList.setAdapter(owner.new UserAlertsAdapter());
        owner.swipeLayout.setRefreshing(false);
    }
}
