/*
 * Handles the dialog button that opens GoProActivity from the fragment's context. It then logs the
 * ResponseAlertProVersion event with response "see", so this answer and the decline handler's "no"
 * share one event name.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

class GoProDialogClickListener implements DialogInterface.OnClickListener {
    final RadarMainFragment fragment;

    GoProDialogClickListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(fragment.getContext(), GoProActivity.class));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(fragment.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("response", "see");
        firebase.logEvent("ResponseAlertProVersion", bundle);
    }
}
