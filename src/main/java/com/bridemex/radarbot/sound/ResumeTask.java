package com.bridemex.radarbot.sound;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Runs the deferred prepare and start once the TTS file is ready, in that order.
 */
class ResumeTask implements Runnable {

    final TtsSound sound;
    final SoundPlayer target;

    ResumeTask(TtsSound sound, SoundPlayer target) {
        this.sound = sound;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            sound.superPrepare(target);
            sound.superStart(target);
        } catch (IOException e) {
            // A failed prepare is reported to the player, as PlayTask does, so its listeners hear
            // that playback won't start.
            e.printStackTrace();
            target.notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
}
