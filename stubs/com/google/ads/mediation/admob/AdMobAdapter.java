// Stand-in for Google Mobile Ads' AdMobAdapter (com.google.ads.mediation.admob): the key under
// which an AdRequest carries AdMob's network extras (such as npa=1).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
