/*
 * Saves the chosen country's code as the map country, then calls the splash's checkDatabaseUpdate
 * with 4. index must be valid for AppUtils.countries().
 */
package com.bridemex.radarbot;

import com.bridemex.radarbot.ui.CountrySelectionDialog;

class SplashSelectListener implements CountrySelectionDialog.CountrySelectionListener {
    final Splash splash;


    SplashSelectListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onCountrySelected(int index, boolean isUpdate) {
        AppSettings.setMapCountry(AppUtils.countries()[index].code);
        this.splash.checkDatabaseUpdate(4);
    }

}
