/*
 * Adapts a callback that expects a TtsEngineSearch to a raw ResultCallback, passing on only the
 * search's bestEngine field.
 */
package com.bridemex.radarbot;

final class ForwardingResultListener implements TtsUtil.ResultCallback<TtsUtil.TtsEngineSearch> {
    final TtsUtil.ResultCallback listener;

    ForwardingResultListener(TtsUtil.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(TtsUtil.TtsEngineSearch search) {
        listener.onResult(search.bestEngine);
    }

}
