/*
 * Starts playback only after the MediaPlayer reports that preparation is done, by passing the
 * sound item to the AudioRouter given at construction.
 */
package com.bridemex.radarbot;

import android.media.MediaPlayer;

import com.bridemex.radarbot.sound.AudioRouter;
import com.bridemex.radarbot.sound.SoundPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener
{
    final GPSTracker tracker;
    final AudioRouter sound;
    final SoundPlayer soundItem;

    PlaybackPreparedListener(GPSTracker tracker, AudioRouter sound, SoundPlayer soundItem)
    {
        this.tracker = tracker;
        this.sound = sound;
        this.soundItem = soundItem;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        sound.startPlayer(soundItem);
    }
}
