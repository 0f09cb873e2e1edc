/*
 * Handles TextToSpeech progress for TtsFileBuilder by utterance id. When an utterance finishes,
 * every request chained under that id gets its file. On error, the partial file is deleted and the
 * locale is marked unsupported.
 */
package com.bridemex.radarbot.sound;

import android.speech.tts.UtteranceProgressListener;

import com.bridemex.radarbot.CrashReporter;

class TtsProgressListener extends UtteranceProgressListener
{
    final TtsFileBuilder builder;

    TtsProgressListener(TtsFileBuilder builder)
    {
        this.builder = builder;
    }

	/**
	 * Nothing is done when synthesis starts.
	 */
	@Override
	public void onStart(String utteranceId)
	{

	}

	@Override
	public void onDone(String utteranceId)
	{
		TtsFileBuilder.PendingRequest req = builder.pending.get(utteranceId);
		if (req != null) {
			// The request is removed only after the callbacks, so a throwing callback leaves it
			// pending.
			for (TtsFileBuilder.PendingRequest r = req; r != null; r = r.next)
				r.callback.onFileReady(r.file);
			builder.pending.remove(utteranceId);
		}
	}

	@Override
	public void onError(String utteranceId)
	{
		TtsFileBuilder.PendingRequest req = builder.pending.get(utteranceId);
		// Only the first request's file is deleted, and localeUnsupported is set for any error,
		// even for an unknown id.
		if (req != null) {
			CrashReporter.recordException(
					new RuntimeException("Error generating TTS file: \"" + req.text + "\"")
			);
			//noinspection ResultOfMethodCallIgnored
			req.file.delete();
		}
		builder.pending.remove(utteranceId);
		builder.localeUnsupported = true;
	}
}
