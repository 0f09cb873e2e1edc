package com.bridemex.radarbot;

class ClearKeepScreenOnRunnable implements Runnable {
    final AdsActivity activity;

    ClearKeepScreenOnRunnable(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void run() {
        this.activity.getWindow().clearFlags(128);
    }
}
