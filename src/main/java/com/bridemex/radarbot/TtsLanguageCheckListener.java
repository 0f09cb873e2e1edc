/*
 * Completes a language check on the text-to-speech engine held in TtsUtil.pendingTts once that
 * engine's init calls back. It maps the outcome to an error code, shuts down and clears the
 * pending engine, and reports any nonzero code to CrashReporter. It then passes a result built by
 * TtsUtil.buildResult to the callback. TtsUtil.checkLock is released at the end on every path.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

final class TtsLanguageCheckListener implements TextToSpeech.OnInitListener {
    final Locale locale;
    final Context context;
    final TtsUtil.ResultCallback callback;

    TtsLanguageCheckListener(Locale locale, Context context, TtsUtil.ResultCallback callback) {
        this.locale = locale;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onInit(int status) {

        try {
            TtsUtil.LocaleAvailability result;

            // Stays -1 when init failed, no pending engine exists or it lists no engines. 0 means
            // the locale is usable, and -2 means the locale was rejected, is not installed or the
            // check threw.
            int error = -1;
            if (TtsUtil.pendingTts != null && status == TextToSpeech.SUCCESS && !TtsUtil.pendingTts.getEngines().isEmpty()) {
                CrashReporter.CrashLog.logTagged("TTS", "Check language support: " + locale);
                result = TtsUtil.checkLocale(TtsUtil.pendingTts, locale);
                CrashReporter.CrashLog.logTagged("TTS", "Language checked: " + result);
                if (result.availability >= 0) {
                    error = 0;
                    // Below API 21 a nonnegative availability is enough for success. From 21 the
                    // language is also set, and the selected voice's features are checked for
                    // "notInstalled".
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            int langSupported = TtsUtil.pendingTts.setLanguage(result.locale);
                            if (langSupported < 0) {
                                error = -2;
                                CrashReporter.CrashLog.logTagged("TTS", "Language not supported? " + result.locale + ", " + langSupported);
                            } else if (TtsUtil.pendingTts.getVoice().getFeatures().contains("notInstalled")) {
                                error = -2;
                                CrashReporter.CrashLog.logTagged("TTS", "Language not installed: " + result.locale);
                            }
                        } catch (Exception ex) {
                            error = -2;
                            CrashReporter.CrashLog.logTagged("TTS", "Exception checking availability: " + result);
                            CrashReporter.recordException(ex);
                        }
                    }
                } else {
                    error = -2;
                    CrashReporter.CrashLog.logTagged("TTS", "Language not supported: " + result);
                }
            }
            // The temporary engine is shut down and cleared on every path so that the next check
            // starts fresh; a failing shutdown is ignored.
            if (TtsUtil.pendingTts != null) {
                try {
                    TtsUtil.pendingTts.shutdown();
                } catch (Exception ignore) {
                }
                TtsUtil.pendingTts = null;
            }
            if (error != 0) {
                CrashReporter.recordException(new RuntimeException("TTS availability error: locale=" + locale + ", error=" + error));
            }
            TtsUtil.TtsResult result2 = TtsUtil.buildResult(context, locale, error);
            if (callback != null) {
                callback.onResult(result2);
            }
        } finally {
            // Released in finally so that a throw from the checks, buildResult or the callback
            // cannot leave the lock held.
            TtsUtil.checkLock.release();
        }

    }
}
