/*
 * Runs when a SoundPlayer finishes. It sends onStop to every global listener, then to the player's
 * own completion listener, and finally releases the player if auto-release is on.
 */
package com.bridemex.radarbot.sound;

import android.media.MediaPlayer;

class CompletionForwarder implements MediaPlayer.OnCompletionListener
{
    final SoundPlayer player;

    CompletionForwarder(SoundPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        for (SoundPlayer.PlayerListener listener : SoundPlayer.listeners)
            listener.onStop((SoundPlayer) mp);
        if (player.completionListener != null)
            player.completionListener.onCompletion(mp);
        // Release is skipped if the user listener started playback again from inside onCompletion.
        if (player.autoRelease && !mp.isPlaying()) mp.release();
    }
}
