package com.bridemex.radarbot;

import android.os.Message;

class SplashMessageListener implements AppUtils.DownloadCallback {
    final Splash splash;
    final boolean dbMissing;

    SplashMessageListener(Splash splash, boolean dbMissing)
    {
        this.splash = splash;
        this.dbMissing = dbMissing;
    }

    @Override
    public void onMessage(Message message) {
        // Only a what 2 message with arg1 -13030 when the database was missing opens the main
        // activity; anything else loads the ad.
        if(message.what == 2
                && message.arg1 == -13030
                && dbMissing)
        {
            splash.launchMainActivity(true);
        } else {
            splash.loadAd();
        }
    }

}
