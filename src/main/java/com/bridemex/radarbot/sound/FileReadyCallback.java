/*
 * Receives a synthesized speech file, sets it as the player's data source, marks the sound ready
 * and runs the follow-up task.
 */
package com.bridemex.radarbot.sound;

import android.media.MediaPlayer;

import java.io.File;

class FileReadyCallback implements TtsFileBuilder.FileReadyListener {

    final TtsSound sound;
    final MediaPlayer player;
    final Runnable onDone;

    FileReadyCallback(TtsSound sound, MediaPlayer player, Runnable onDone) {
        this.sound = sound;
        this.player = player;
        this.onDone = onDone;
    }

    @Override
    public void onFileReady(File file) {
        if (file != null) {
            try {
                player.setDataSource(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached even when file is null or setDataSource failed, so onDone runs once for every
        // callback.
        sound.ready = true;
        onDone.run();
    }
}
