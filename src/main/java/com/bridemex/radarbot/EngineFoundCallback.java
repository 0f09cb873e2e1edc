package com.bridemex.radarbot;

/**
 * Receives the chosen TTS engine name and starts a data check for its locale.
 */
class EngineFoundCallback implements TtsUtil.ResultCallback<String>
{
    final GPSTracker tracker;

    EngineFoundCallback(GPSTracker tracker) { this.tracker = tracker; }

    @Override
    public void onResult(String result) {
        // The voice is stored on the tracker before the TTS data check, which reads
        // tracker.ttsEngine.
        tracker.ttsEngine = result;
        TtsUtil.checkTtsData(RadarApp.getAppContext(), tracker.getTtsLocale(), tracker.ttsEngine, null);
    }

}
