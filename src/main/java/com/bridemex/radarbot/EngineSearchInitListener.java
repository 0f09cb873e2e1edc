package com.bridemex.radarbot;

import android.speech.tts.TextToSpeech;
import android.util.Log;

// Callback con el resultado de la creación del TTS. Busca el idioma en el TTS
class EngineSearchInitListener implements TextToSpeech.OnInitListener {
    final TtsUtil.TtsEngineSearch searchOwner;
    final String engineName;

    EngineSearchInitListener(TtsUtil.TtsEngineSearch searchOwner, String engineName)
    {
        this.searchOwner = searchOwner;
        this.engineName = engineName;
    }

    @Override
    public void onInit(int status) {

        // Comprobar disponibilidad de locale
        if (status == TextToSpeech.SUCCESS && searchOwner.engineTts != null) {

            // Obtener datos de disponibilidad del locale en este engine
            int dataStatus = TtsUtil.checkLocale(searchOwner.engineTts, searchOwner.locale).availability;

            // Negative availability codes are skipped, so such engines are never recorded as best.
            if(dataStatus >= 0) {
                Log.d("TTS", engineName + ": " + dataStatus);
                boolean isBestEngine = false;
                // A higher availability code always wins. On a tie, the Google engine or the
                // system default takes over, unless the Google engine is already the current best.
                if(dataStatus > searchOwner.bestQuality) isBestEngine = true;
                else if(dataStatus == searchOwner.bestQuality){
                    // bestEngine cannot be null here: a tie requires an earlier recorded result,
                    // and bestQuality starts at -1 while dataStatus is at least 0.
                    if(!searchOwner.bestEngine.equals("com.google.android.tts")) {
                        if ((engineName.equals("com.google.android.tts") || engineName.equals(searchOwner.engineTts.getDefaultEngine())))
                            isBestEngine = true; // Google o el engine por defecto tienen prioridad
                    }
                }
                if(isBestEngine) {
                    searchOwner.bestEngine = engineName;
                    // Set together, so bestQuality always describes bestEngine.
                    searchOwner.bestQuality = dataStatus;
                }
            }
        }
        // Reached on every path, including a failed init, so one broken engine cannot stall the
        // search.
        searchOwner.searchNext();
    }
}
