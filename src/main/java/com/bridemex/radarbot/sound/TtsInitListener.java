/*
 * Finishes TextToSpeech start-up for TtsFileBuilder. If the engine failed, it shuts it down and
 * reports no file to the callback. If it succeeded, it sets the voice parameters and the progress
 * listener, then asks the builder to load or synthesize the text.
 */
package com.bridemex.radarbot.sound;

import android.speech.tts.TextToSpeech;

import com.bridemex.radarbot.CrashReporter;

class TtsInitListener implements TextToSpeech.OnInitListener
{
    final TtsFileBuilder builder;
    final long startTime;
    final String text;
    final TtsFileBuilder.FileReadyListener callback;

    TtsInitListener(
			TtsFileBuilder builder,
			long startTime,
			String text,
			TtsFileBuilder.FileReadyListener callback
	)
    {
        this.builder = builder;
        this.startTime = startTime;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void onInit(int status)
    {
        // SUCCESS is 0.
        builder.initStatus = status;
        // A null engine is treated as a failure even when the status reports success.
        if (builder.tts == null || status != TextToSpeech.SUCCESS) {
            CrashReporter.CrashLog.logTagged("TtsFileBuilder", "Error initializing TTS: " + status);
            if (builder.tts != null) {
                // The engine is nulled after shutdown, so the builder does not reuse a dead
                // instance.
                builder.tts.shutdown();
                builder.tts = null;
            }
            // inform the callback there's no file
            callback.onFileReady(null);
        } else {
            CrashReporter.CrashLog.logTagged(
                    "TtsFileBuilder",
                    "TTS initialized in " + (System.currentTimeMillis() - startTime) + " ms"
            );
            // The locale check, rate, pitch and progress listener are set before loadOrSynthesize,
            // so the first utterance already uses them.
            builder.checkLocale();
            builder.tts.setSpeechRate(1.0f);
            builder.tts.setPitch(1.0f);
            builder.tts.setOnUtteranceProgressListener(builder.utteranceListener);
            builder.loadOrSynthesize(text, callback);
        }
    }
}
