package com.bridemex.radarbot;

class KeepScreenOnRunnable implements Runnable {
    final AdsActivity activity;

    KeepScreenOnRunnable(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void run() {
        this.activity.getWindow().setFlags(128, 128);
    }
}
