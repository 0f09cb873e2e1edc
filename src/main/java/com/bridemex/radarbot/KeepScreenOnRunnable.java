package com.bridemex.radarbot;

/** AdsActivity.notifyFlagsChanged: the window takes no touches (FLAG_NOT_TOUCHABLE) while another screen is being launched */
class KeepScreenOnRunnable implements Runnable {
    final AdsActivity activity;

    KeepScreenOnRunnable(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void run() {
        this.activity.getWindow().setFlags(16, 16);
    }
}
