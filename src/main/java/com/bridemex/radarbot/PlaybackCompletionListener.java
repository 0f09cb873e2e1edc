/*
 * Completion handler for one clip of a sound sequence. It replays the clip while the tracker's
 * repeat counter stays positive. After that it starts the next clip through playSounds, or resets
 * the tracker's sound state after the last clip.
 */
package com.bridemex.radarbot;

import android.media.MediaPlayer;

import com.bridemex.radarbot.sound.SoundSource;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final GPSTracker tracker;
    final int index;
    final SoundSource[] sounds;
    final int alertType;
    final int alertLevel;

    PlaybackCompletionListener(GPSTracker tracker,
                               int index,
                               SoundSource[] sounds,
                               int alertType,
                               int alertLevel)
    {
        this.tracker = tracker;
        this.index = index;
        this.sounds = sounds;
        this.alertType = alertType;
        this.alertLevel = alertLevel;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // interate n times this message
        if(tracker.soundFlags > 0)
        {
            // Example: soundFlags 3 becomes 2 and then 1 (two replays), then 0 falls through, so
            // the clip plays three times in all; a soundFlags of 0 means no replay.
            --tracker.soundFlags;
            if(tracker.soundFlags > 0)
            {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                return;
            }
        }

        if(index < sounds.length-1)
        {
            // go to next sound clip
            tracker.soundPlaying = false;
            tracker.playSounds(sounds, index+1, alertType, alertLevel);
        }
        else
            tracker.resetSoundState();
    }
}
