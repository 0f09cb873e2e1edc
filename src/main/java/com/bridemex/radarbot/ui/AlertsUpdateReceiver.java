/*
 * Passes every broadcast it receives, whatever the intent holds, to refreshMarkers of the fragment
 * it was built with.
 */
package com.bridemex.radarbot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertsUpdateReceiver extends BroadcastReceiver
{
    final AlertDetailFragment fragment;

    AlertsUpdateReceiver (AlertDetailFragment detailFragment)
    {
        this.fragment = detailFragment;
    }

    @Override
    public void onReceive (Context context, Intent intent)
    {
        fragment.refreshMarkers();
    }
}
