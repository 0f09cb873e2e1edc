package com.bridemex.radarbot;

/** AdsActivity.refreshState on resume: the window takes touches again (clears FLAG_NOT_TOUCHABLE) */
class ClearKeepScreenOnRunnable implements Runnable {
    final AdsActivity activity;

    ClearKeepScreenOnRunnable(AdsActivity adsActivity) {
        this.activity = adsActivity;
    }

    @Override
    public void run() {
        this.activity.getWindow().clearFlags(16);
    }
}
