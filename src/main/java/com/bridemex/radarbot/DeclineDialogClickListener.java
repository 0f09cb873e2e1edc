/*
 * Handles the decline button of a dialog. If AppUtils.isPro() is true and RadarMainFragment's
 * shared static interstitial has loaded, it shows that ad. Whatever the ad state, it then logs the
 * ResponseAlertProVersion analytics event with response "no".
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

class DeclineDialogClickListener implements DialogInterface.OnClickListener {
    final RadarMainFragment fragment;

    DeclineDialogClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppUtils.isPro() && RadarMainFragment.interstitialAd.isLoaded()) {
            RadarMainFragment.interstitialAd.show();
        }
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(fragment.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("response", "no");
        firebase.logEvent("ResponseAlertProVersion", bundle);
    }
}
