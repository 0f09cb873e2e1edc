/*
 * Handles the Yes button of the PRO upgrade offer. It starts the purchase of the PRO upgrade SKU
 * through BillingHelper from MainActivity.instance2, then logs a ResponseAlertProVersion analytics
 * event with response set to yes.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarwarner.R;

import app.billing.BillingHelper;

// Se invoca cuando el usuario pulsa Si en el dialogo de oferta de upgrade PRO
class UpgradeClickListener implements DialogInterface.OnClickListener
{
    final RadarMainFragment activity;
    UpgradeClickListener(RadarMainFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The SKU string comes from the fragment's resources, so the fragment must still be
        // attached when the button is pressed.
        BillingHelper.purchase(MainActivity.instance2, activity.getString(R.string.sku_pro_upgrade), null);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("response", "yes");
        mFirebaseAnalytics.logEvent("ResponseAlertProVersion", bundle);
    }
}
