package com.bridemex.radarbot;

import android.os.Message;

class SplashMessageListener implements AppUtils.DownloadCallback {
    final Splash splash;
    final boolean retry;

    SplashMessageListener(Splash splash, boolean retry)
    {
        this.splash = splash;
        this.retry = retry;
    }

    @Override
    public void onMessage(Message message) {
        // Only a what 2 message with arg1 -13030 on a retry opens the main activity; anything else
        // loads the ad.
        if(message.what == 2
                && message.arg1 == -13030
                && retry)
        {
            splash.launchMainActivity(true);
        } else {
            splash.loadAd();
        }
    }

}
