/*
 * Purchase button handler: logs a click_buy_pro analytics event, then starts the purchase flow in
 * GoProActivity.
 */
package com.bridemex.radarbot;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

class BuyProClickListener implements View.OnClickListener {
    final GoProActivity activity;

    BuyProClickListener(GoProActivity goProActivity) {
        this.activity = goProActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FirebaseAnalytics fireAnal = FirebaseAnalytics.getInstance(RadarApp.getAppContext());
        // The purchase starts whether or not the analytics instance was obtained.
        if (fireAnal != null) {
            fireAnal.logEvent("click_buy_pro", null);
        }
        this.activity.startPurchase();
    }
}
