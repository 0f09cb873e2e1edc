/*
 * Receives the detected country code from a CountryTask and stores it in GPSTracker's static
 * lastCountryCode. It then asks GPSTracker to load that country's data for the tracker given at
 * construction.
 */
package com.bridemex.radarbot;

import android.util.Log;

import app.util.CountryTask;

class CountryFoundListener implements CountryTask.CountryCallback {

        final GPSTracker tracker;

        CountryFoundListener(GPSTracker tracker)
        {
            this.tracker = tracker;
        }

        @Override
        public void onResult(String countryCode)
        {
            Log.d("GPSTracker", "onCountryFound: "+countryCode);
            GPSTracker.lastCountryCode = countryCode;

            GPSTracker.requestCountryLoad(tracker, countryCode);
        }
    }
