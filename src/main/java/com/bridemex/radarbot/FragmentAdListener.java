/*
 * Ad listener that holds a RadarMainFragment. Its two overridden callbacks, ad closed and ad
 * loaded, take no action.
 */
package com.bridemex.radarbot;

import com.google.android.gms.ads.AdListener;

class FragmentAdListener extends AdListener {
    final RadarMainFragment fragment;

    FragmentAdListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoaded() {
    }
}
