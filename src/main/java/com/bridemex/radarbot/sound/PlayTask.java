/*
 * Follow-up task for asynchronous preparation: runs the base SoundSource prepareAsync on the
 * player and reports an IllegalStateException through notifyError as an unknown media error.
 */
package com.bridemex.radarbot.sound;

import android.media.MediaPlayer;

class PlayTask implements Runnable {

    final TtsSound sound;
    final SoundPlayer target;

    PlayTask(TtsSound sound, SoundPlayer target) {
        this.sound = sound;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            sound.superPrepareAsync(target);
        } catch (IllegalStateException e) {
            target.notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

}
