package com.bridemex.radarbot;

import android.content.DialogInterface;

/**
 * Dialog button listener that opens the main activity from the splash, passing true.
 */
class SplashDialogListener2 implements DialogInterface.OnClickListener {

    final Splash splash;

    SplashDialogListener2(Splash splash)
    {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        splash.launchMainActivity(true);
    }
}
