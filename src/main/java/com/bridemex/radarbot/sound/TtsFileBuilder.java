/*
 * Process-wide helper that turns text into cached speech files through Android TextToSpeech.
 * requestFile creates the engine on first use and hands that request to a TtsInitListener; later
 * calls go to loadOrSynthesize, which returns a cached file or starts synthesis. Cache files sit
 * in a ttsfiles folder under the app cache, named by a Base64 key of engine, voice locale and
 * text, and the name doubles as the utterance id under which pending requests wait, chained per
 * file. A locale change is checked on the next request rather than when it is set.
 */
package com.bridemex.radarbot.sound;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarbot.CrashReporter;
import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarbot.TtsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class TtsFileBuilder {

    /**
     * Kept until release; the context given on the first call fixes the application context for
     * all later requests.
     */
    private static TtsFileBuilder instance;

    public static TtsFileBuilder getInstance(Context context) {
        if (instance == null) instance = new TtsFileBuilder(context);
        return instance;
    }

    /**
     * Shuts the engine down and drops the instance, so the next getInstance starts with no locale,
     * engine or pending requests.
     */
    public static void release() {
        if (instance != null) {
            instance.shutdownTts();
            instance = null;
            Log.d("TtsFileBuilder", "release");
        }
    }

    private final Context appContext;
    TextToSpeech tts;
    boolean localeUnsupported;
    /**
     * Keyed by cache file name; each entry heads a chain of requests waiting for that file.
     */
    ConcurrentHashMap<String, PendingRequest> pending = new ConcurrentHashMap<>();

    private Locale locale;
    private String engine;

    /**
     * Null until the engine reports initialization; any stored status other than 0 makes the next
     * requestFile discard the engine and build a new one.
     */
    Integer initStatus = null;
    final UtteranceProgressListener utteranceListener = new TtsProgressListener(this);

    private TtsFileBuilder(Context context) {
        appContext = context.getApplicationContext();
    }

    private void shutdownTts() {
        if (this.tts != null) {
            this.tts.shutdown();
            this.tts = null;
        }
    }

    public TtsFileBuilder setLocale(Locale locale) {
        // The reference test covers the same object and two nulls, and equals decides the rest, so
        // setting the same locale twice flags it only once.
        if (locale != this.locale && (locale == null || !locale.equals(this.locale))) {
            this.locale = locale;
            // Here true means not yet checked as well as unsupported; checkLocale clears it or
            // sets it again.
            this.localeUnsupported = true;
        }
        return this;
    }

    public TtsFileBuilder setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public void requestFile(String msg, FileReadyListener callback) {
        // Status 0 is TextToSpeech.SUCCESS, so any other value means initialization failed;
        // exceptions from shutdown are ignored and the engine is rebuilt below.
        if (initStatus != null && initStatus != 0 && tts != null) {
            try {
                tts.shutdown();
            } catch (Exception e) {
            }
            tts = null;
            initStatus = null;
        }

        // Only a missing engine takes this path; the message and callback travel inside the init
        // listener instead of being processed here.
        if (tts == null) {
            CrashReporter.setKeyString("TtsFileBuilder.engine", engine);
            long tstamp = System.currentTimeMillis();
            TextToSpeech.OnInitListener listener = new TtsInitListener(this, tstamp, msg, callback);
            tts = new TextToSpeech(appContext, listener, engine);
        } else {
            // A pending locale change is applied before the cache key is built, so the key
            // reflects the new voice locale.
            if (localeUnsupported) checkLocale();
            loadOrSynthesize(msg, callback);
        }

    }

    private File getTtsDir() {
        return new File(appContext.getCacheDir(), "ttsfiles");
    }

    /**
     * Clears the flag first and sets it again only when the locale proves unsupported, so an
     * unsupported locale is checked again on the next request.
     */
    final void checkLocale() {
        boolean isSupported = true;

        localeUnsupported = false;

        if (locale != null) {
            TtsUtil.LocaleAvailability result = TtsUtil.checkLocale(tts, locale);

            // Supported only when availability and setLanguageSafe both return non-negative
            // values; a negative availability skips setLanguageSafe entirely.
            isSupported = !(result.availability < 0 || TtsUtil.setLanguageSafe(tts, result.locale) < 0);

            CrashReporter.setKeyString("userLocale", String.valueOf(Locale.getDefault()));
            CrashReporter.setKeyString("preferredLocale", String.valueOf(locale));
            CrashReporter.setKeyString("TtsUtil.LanguageSupport", String.valueOf(result));

            if (!isSupported) {
                CrashReporter.CrashLog.logTagged("TtsFileBuilder", "TTS locale not supported: " + result.locale);
                localeUnsupported = true;
            }
        }

        CrashReporter.setKeyString("tts.getLocale", String.valueOf(TtsUtil.getVoiceLocale(tts)));
    }

    // File name is the Base64 of engine|locale|text
    private String buildCacheKey(String msg) {
        // A null engine means the default engine, whose name is used so each engine gets its own
        // key.
        String engineName = engine != null ? engine : tts.getDefaultEngine();
        String keystring = engineName + "|" + TtsUtil.getVoiceLocale(tts) + "|" + msg;
        // Example: engine e, voice locale en_US and text Hi give e|en_US|Hi, whose Base64 becomes
        // the file name; the same triple always maps to the same file.
        return Base64.encodeToString(keystring.getBytes(), Base64.NO_WRAP);
    }

    private File getCacheFile(String msg) {
        String fileName = buildCacheKey(msg);
        return new File(getTtsDir(), fileName);
    }

    final void loadOrSynthesize(String msg, FileReadyListener callback) {

        // A null voice locale means the engine has no usable voice, so nothing is synthesized and
        // the callback gets null.
        if (tts != null && TtsUtil.getVoiceLocale(tts) != null) {
            final File file = getCacheFile(msg);
            if (file.exists()) {
                callback.onFileReady(file);
            } else {
                // Creates the ttsfiles folder on first use so synthesis has a directory to write
                // into.
                file.getParentFile().mkdirs();
                // Registered before synthesis starts, keyed by file name, which is also the
                // utterance id, so the progress listener can find it. A request for a file that is
                // still being synthesized waits for that synthesis.
                PendingRequest request = new PendingRequest(msg, System.currentTimeMillis(), file, callback);
                PendingRequest first = pending.putIfAbsent(file.getName(), request);
                if (first != null) {
                    // Later requests go right after the head, so A, B, C arriving in that order
                    // chain as A, C, B.
                    request.next = first.next;
                    first.next = request;
                    return;
                }
                // API 21 and later take a File plus a separate utterance id; older versions take a
                // path with the id in the params map, and both use the file name as the id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tts.synthesizeToFile(msg, null, file, file.getName());
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, file.getName());
                    tts.synthesizeToFile(msg, params, file.getAbsolutePath());
                }
            }
        } else {
            // Report TTS problems to analytics
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RadarApp.getAppContext());
            if (analytics != null) {
                // Two separate events distinguish a missing engine from an engine with no voice
                // locale.
                if (tts == null) analytics.logEvent("err_tts_null", null);
                if (tts != null && TtsUtil.getVoiceLocale(tts) == null)
                    analytics.logEvent("err_tts_lang_null", null);
            }

            // Every failure still calls back, with null, so the caller is not left waiting for a
            // file.
            callback.onFileReady(null);
        }
    }

    public interface FileReadyListener {
        void onFileReady(File file);
    }

    /**
     * One waiting request; next links further requests for the same file, whose head is stored in
     * pending.
     */
    static class PendingRequest {
        String text;
        long timestamp;
        File file;
        FileReadyListener callback;
        PendingRequest next;

        public PendingRequest(String text, long timestamp, File file, FileReadyListener callback) {
            this.text = text;
            this.timestamp = timestamp;
            this.file = file;
            this.callback = callback;
        }
    }

}
