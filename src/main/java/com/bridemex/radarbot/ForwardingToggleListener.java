/*
 * Wraps a country selection listener and passes each onCountrySelected(id, enabled) call through
 * unchanged. A null wrapped listener turns every call into a silent no-op.
 */
package com.bridemex.radarbot;

final class ForwardingToggleListener implements com.bridemex.radarbot.ui.CountrySelectionDialog.CountrySelectionListener {
    final com.bridemex.radarbot.ui.CountrySelectionDialog.CountrySelectionListener listener;

    ForwardingToggleListener(com.bridemex.radarbot.ui.CountrySelectionDialog.CountrySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCountrySelected(int id, boolean enabled) {
        if (listener != null) {
            listener.onCountrySelected(id, enabled);
        }
    }
}
