package com.bridemex.radarbot;

import android.content.DialogInterface;

/**
 * "Retry" button of the splash's no-connection dialog: checks the radar database again.
 */
class SplashRetryClickListener implements DialogInterface.OnClickListener {
    final Splash splash;

    SplashRetryClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Which button was pressed is ignored; the check always starts with argument 0.
        splash.checkDatabaseUpdate(0);
    }
}
