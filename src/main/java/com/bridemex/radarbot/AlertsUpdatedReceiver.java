/*
 * Calls AdsActivity.disableAdsIfNotPro on every broadcast it receives, ignoring the intent's
 * contents.
 */
package com.bridemex.radarbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertsUpdatedReceiver extends BroadcastReceiver {
    final AdsActivity activity;

    AlertsUpdatedReceiver(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.disableAdsIfNotPro();
    }
}
