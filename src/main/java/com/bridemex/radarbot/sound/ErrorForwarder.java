/*
 * Handles a SoundPlayer error. It reports the error with the player's source, logs an analytics
 * event, passes the error to the player's own listener, and releases the player if auto-release is
 * on.
 */
package com.bridemex.radarbot.sound;

import android.media.MediaPlayer;

import com.bridemex.radarbot.CrashReporter;
import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarbot.firebaseNotification.FcmGifts;

class ErrorForwarder implements MediaPlayer.OnErrorListener
{
    final SoundPlayer player;

    ErrorForwarder(SoundPlayer player)
    {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String message = "SoundPlayer error ("+what+","+extra+")";
        if (player.source != null) {
            message += ": playable="+player.source;
        }
        // Each error is reported before the user listener runs, whatever that listener returns.
        CrashReporter.recordException(new RuntimeException(message));
        FcmGifts.logEvent(RadarApp.getAppContext(), "error_sound_player");
        // With no user listener, false is returned, so MediaPlayer goes on to its own completion
        // handling.
        boolean result = false;
        if (player.errorListener != null) {
            result = player.errorListener.onError(mp, what, extra);
        }
        // A release that throws is ignored, so cleanup cannot replace the error result.
        if (player.autoRelease) {
            if (!mp.isPlaying()) {
                try {
                    mp.release();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return result;
    }
}
