/*
 * Dialog button handler that makes the splash launch the main activity, passing true, whichever
 * button index is clicked.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class OpenMainClickListener implements DialogInterface.OnClickListener {

    final Splash splash;

    OpenMainClickListener(Splash splash)
    {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        splash.launchMainActivity(true);
    }
}
