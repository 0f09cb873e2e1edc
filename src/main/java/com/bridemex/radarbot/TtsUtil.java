package com.bridemex.radarbot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.bridemex.radarbot.firebaseNotification.FcmGifts;
import com.bridemex.radarbot.sound.SoundSequenceBuilder;
import com.bridemex.radarwarner.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class TtsUtil {
    private static TextToSpeech ttsInstance;

    /**
     * Lazily creates one shared instance on first use; later calls ignore the context passed and
     * reuse the engine bound to the first one.
     */
    private static TextToSpeech getTts(Context context) {
        if(ttsInstance == null) {
            ttsInstance = new TextToSpeech(context, new TtsInitListener());
        }
        return ttsInstance;
    }

    // Obtiene un intent para instalar el engine por defecto.
    private static Intent getInstallTtsIntent(Context context) {
        // Opens the store app first; if no activity can handle the market scheme, it falls back to
        // the web page for the same package.
        Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts"));
        if (installIntent.resolveActivity(context.getPackageManager()) == null) {
            installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
        }
        // NEW_TASK is required because callers may start this from a non-activity context.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return installIntent;
    }

    // Obtiene un intent para abrir la aplicacion de configuración de TTS
    private static Intent getTtsSettingsIntent(Context context) {
        Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static List<TextToSpeech.EngineInfo> getEngines(Context context) {
        TextToSpeech tts = getTts(context);
        return tts.getEngines();
    }

    // Obtiene el locale que está usando actualmente la app TTS
    public static Locale getVoiceLocale(TextToSpeech tts) {
        try {
            // From API 21 the active voice's locale is read, since getVoice() only exists there;
            // earlier versions use getLanguage(). Any failure, including a null voice, yields
            // null.
            if (Build.VERSION.SDK_INT >= 21)
                return tts.getVoice().getLocale();
            else
                return tts.getLanguage();
        } catch (Exception e) {
            return null;
        }
    }

    // Busca la aplicación TTS con mejor soporte de idioma
    public static void findEngine(Context context, Locale locale, final ResultCallback<String> callback) {

        // Asynchronous: the callback runs after every installed engine has been initialised and
        // probed, and receives null if none supports the locale.
        TtsEngineSearch search = new TtsEngineSearch(context, locale);
        search.search(new ResultCallback<TtsEngineSearch>() {
            @Override
            public void onResult(TtsEngineSearch search) {
                callback.onResult(search.bestEngine);
            }
        });
    }

    public static String getDefaultEngine(Context context) {
        TextToSpeech tts = getTts(context);
        return tts.getDefaultEngine();
    }

    // Establece un locale de manera segura, lidiando con excepciones
    public static int setLanguageSafe(TextToSpeech tts, Locale locale) {
        try {
            // Falls back to the bare language when the full locale is rejected, e.g. "es_MX" is
            // retried as "es". Any exception maps to -2.
            int supported = tts.setLanguage(locale);
            if(supported < 0)
                supported = tts.setLanguage(new Locale(locale.getLanguage()));
            return supported;
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Pairs a locale with its TextToSpeech availability code; negative codes mean not supported.
     */
    public static class LocaleAvailability {
        public final Locale locale;
        public final int availability;

        public LocaleAvailability(Locale locale, int availability) {
            this.locale = locale;
            this.availability = availability;
        }

        public String toString() {
            return this.locale + ", " + this.availability;
        }
    }

    // Verifica que el texto a voz del idioma dado esté disponible en el Engine.
    public static LocaleAvailability checkLocale(TextToSpeech engine, Locale locale) {
        LocaleAvailability best;
        if(engine == null || locale == null) {
            best = new LocaleAvailability(locale, TextToSpeech.LANG_NOT_SUPPORTED);
        } else {
            // If the full locale fails, the result keeps the original locale and its negative code
            // unless the language-only retry returns a non-negative code.
            best = new LocaleAvailability(locale, engine.isLanguageAvailable(locale));

            // Si el locale completo no es soportado
            if(best.availability < 0 && locale.getLanguage() != null) {
                // intentar usar solo el idioma del locale
                locale = new Locale(locale.getLanguage());
                int results = engine.isLanguageAvailable(locale);
                if(results >= 0) {
                    best = new LocaleAvailability(locale, results);
                }
            }
        }
        return best;
    }

    public static class TtsResult {
        public final int code;          // codigo del resultado de tts o codigo negativo para códigos propios.
        public final String message;    // mensaje descriptivo del error.
        public final Intent fixIntent;    // Intent a lanzar para reparar el error.

        public TtsResult(int code, String message, Intent fixIntent) {
            this.code = code;
            this.message = message;
            this.fixIntent = fixIntent;
        }
    }

    public interface ResultCallback<E> {
        void onResult(E param);
    }

    // Recibe el error del TTS y lo normaliza en un resultado con mensaje e Intent para repararlo
    static TtsResult buildResult(Context context, Locale targetLocale, int resultCode) {
        // Custom codes: 0 is OK, -1 is an engine error with an install intent, -2 is an
        // unsupported language with a settings intent, and -1000 is anything else with no fix
        // intent.
        TtsResult result;

        switch (resultCode) {
            case TextToSpeech.ERROR:
                FcmGifts.logEvent(context, "tts_err_engine");
                result = new TtsResult(-1, context.getString(R.string.tts_engine_error_message), getInstallTtsIntent(context));
                break;
            case TextToSpeech.LANG_NOT_SUPPORTED:
                FcmGifts.logEvent(context, "tts_err_language");
                // Defaults to the device locale so the message always has a language name to show.
                if(targetLocale == null) targetLocale = Locale.getDefault();
                String language = targetLocale.getDisplayName();
                result = new TtsResult(-2, context.getString(R.string.tts_language_error_message, language), getTtsSettingsIntent(context));
                break;
            case TextToSpeech.LANG_AVAILABLE:
                result = new TtsResult(0, context.getString(R.string.tts_ok_message), null);
                break;
            default:
                result = new TtsResult(-1000, context.getString(R.string.tts_unknown_error_message), null);
                break;
        }

        return result;
    }

    // Bloquea para verificar que el TTS esté instalado y pueda hablar el idioma deseado
    final static Semaphore checkLock = new Semaphore(1);
    static Integer lastInitStatus;
    static TextToSpeech pendingTts = null;

    // Verifica que el engine y TTS esten listos y funcionando
    // No bloquea. Llama el callback cuando termina.
    public static void checkTtsData(final Context context, Locale targetLocale, final String engineName, final ResultCallback<TtsResult> callback) {

        // Si el idioma utiliza locuciones no utilizar TTS
        if(SoundSequenceBuilder.hasLocution(context, context.getString(R.string.tts_lang))) {
            CrashReporter.CrashLog.logTagged("TTS", "Ignoring TTS check. Sounds available for language '" + context.getString(R.string.tts_lang)  + "'");
            if(callback != null) callback.onResult(TtsUtil.buildResult(context, targetLocale,TextToSpeech.LANG_AVAILABLE));
            return;
        }

        // Intentar adquirir el lock; si está ocupado no verificar
        if(checkLock.tryAcquire() == false) {
            return;
        }

        // buscar engine y esperar resultado
        pendingTts = new TextToSpeech(context, new TtsLanguageCheckListener(targetLocale, context, callback), engineName);
    }

    // Busca el engine TTS con mejor soporte para un locale
    static class TtsEngineSearch {
        Locale locale; // locale a buscar

        String bestEngine;
        int bestQuality;

        private Context context;
        private List<TextToSpeech.EngineInfo> engines;
        private int engineIndex;
        private ResultCallback<TtsEngineSearch> callback;
        TextToSpeech engineTts; // tts creado para el engine actual

        /**
         * Crea una instancia
         * @param context Contexto desde el cual se crean instancias de TextToSpeech.
         * @param locale Locale a buscar
         */
        public TtsEngineSearch(Context context, Locale locale) {
            this.context = context;
            this.locale = locale;
            // The engine list is taken once, when the search is created.
            engines = TtsUtil.getEngines(context);
        }
        /**
         * Inicia la busqueda.
         *
         * @param callback Objeto invocado una vez terminada la búsqueda.
         */
        public void search(ResultCallback<TtsEngineSearch> callback) {
            engineIndex = 0;
            this.callback = callback;
            bestEngine = null;
            bestQuality = -1;
            Log.d("TTS", "Searching engine for " + locale);
            this.searchNext();
        }

        // Busca con el siguiente engine
        final void searchNext() {
            // Si ya se tienen todos terminar
            if(engineIndex >= engines.size()) {
                Log.d("TTS", String.format("Best engine for %s: %s (%d)", locale.toString(), bestEngine, bestQuality));
                callback.onResult(this);
                return;
            }

            // buscar engine y esperar resultado
            String engineName = engines.get(engineIndex++).name;
            // The next step is triggered from EngineSearchInitListener.onInit, which always calls
            // searchNext, so the chain keeps going even when an engine fails to initialise.
            engineTts = new TextToSpeech(context, new EngineSearchInitListener(this, engineName), engineName);
        }
    }
}
