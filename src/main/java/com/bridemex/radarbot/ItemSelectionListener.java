package com.bridemex.radarbot;

import com.bridemex.radarbot.ui.CountrySelectionDialog;

class ItemSelectionListener implements CountrySelectionDialog.CountrySelectionListener {
    final RadarSettingsFragment owner;

    ItemSelectionListener(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    /** Receives a country selection and changes the current dataset */
    @Override
    public void onCountrySelected(int which, boolean positiveResponse) {

        // Do not do anything if the user negated
        if (positiveResponse) {
            String countryCode = AppUtils.countries()[which].code;
            owner.changeCountry(countryCode);
        }
    }
}
