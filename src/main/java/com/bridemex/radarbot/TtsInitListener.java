package com.bridemex.radarbot;

import android.speech.tts.TextToSpeech;

/**
 * Records the text-to-speech init status in TtsUtil.lastInitStatus.
 */
final class TtsInitListener implements TextToSpeech.OnInitListener {

    @Override
    public void onInit( int status ) {
        // Stores the raw init status code, success or error, without interpreting it.
        TtsUtil.lastInitStatus = status;
    }
}
