/*
 * Handler bound to the main fragment; its handleMessage has an empty body, so any message it
 * receives has no effect.
 */
package com.bridemex.radarbot;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class ScreenHandler extends Handler {
    final RadarMainFragment screen;

    ScreenHandler(RadarMainFragment fragment)
    {
        this.screen = fragment;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void handleMessage(Message message)
    {
    }
}
