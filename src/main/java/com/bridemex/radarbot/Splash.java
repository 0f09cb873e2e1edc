/*
 * Runs the launch sequence from EULA to MainActivity. Its steps are chained through small Runnable
 * and listener classes that receive this activity. checkConsent leads to startMainRunnable, and
 * scheduleLocationRequest posts locationRequestRunnable after splashDelayMs.
 * requestLocationIfNeeded reaches checkCountry directly on old Android versions, and checkCountry
 * leads to checkDatabaseUpdate. That method starts a download or calls loadAd, which ends in
 * openMainActivity when no interstitial is shown. purchasing, interstitialAd and current are
 * static and shared across instances, and onDestroy drops pending handler work.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.ui.CountrySelectionDialog;
import com.bridemex.radarwarner.R;

import java.io.File;
import java.io.IOException;

import app.consent.ConsentConfig;
import app.consent.ConsentManager;
import eula.EulaDialog;
import eula.EulaPrefs;
import app.util.io.TextReader;
import app.util.ui.ToastMessage;

public class Splash extends AdsActivity {

    /**
     * Delay before locationRequestRunnable runs, in ms, so 1 s.
     */
    protected int splashDelayMs = 1000;
    /**
     * Time given to the interstitial before InterstitialTimeoutTask runs: 10000 ms, or 10 s.
     */
    protected int adTimeoutMs   = 10000;

    /**
     * Run directly when the EULA was already accepted, or set as the EULA dialog's dismiss action.
     */
    private Runnable dataReadyRunnable    = new SplashDelayTask(this);
    private AlertDialog errorDialog;

    /**
     * Set to the newest instance in onCreate.
     */
    public static Splash current;

    boolean adPending;
    /**
     * Extras of the launching intent. When not null, they are forwarded to MainActivity under the
     * FCM_DATA key.
     */
    Bundle pushExtras;

    CountrySelectionDialog.CountrySelectionListener regionCallback = new SplashSelectListener(this);

    /**
     * Saved and restored through instance state. When it is true on restore, onCreate stops after
     * basic setup and runs none of the launch sequence.
     */
    static boolean purchasing;
    static InterstitialAd interstitialAd;
    Runnable startupRunnable = new SplashRunnable(this);

    private Runnable consentDoneRunnable = new SplashRunnable2(this);

    final void checkConsent() {
        ConsentManager cm = ConsentManager.getInstance(this);
        // Only an UNKNOWN status asks the user, and consentDoneRunnable runs when that request
        // completes. Any stored answer goes straight to startMainRunnable.
        if (cm.getConsentStatus() == ConsentStatus.UNKNOWN) {
            ConsentConfig cc = AppUtils.createConsentConfig(this);
            cc.setOnComplete(consentDoneRunnable);
            cm.requestConsent(cc);
        } else startMainRunnable.run();
    }

    Runnable startMainRunnable = new ScheduleLocationRequestRunnable(this);

    final void requestLocationPermissions() {
        requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                new PermissionResultListener(this));
    }

    final void requestLocationIfNeeded() {
        // Below API 23, permissions are granted at install, so the flow goes straight to
        // checkCountry. On newer versions, PermissionResultListener handles the answer.
        if (Build.VERSION.SDK_INT < 23) {
            checkCountry();
        } else {
            requestLocationPermissions();
        }
    }

    final void openMainActivity() {
        launchMainActivity(true);
    }


    final void scheduleLocationRequest() {
        // Each call makes a new main-looper handler. onDestroy removes locationRequestRunnable
        // only from the one made last.
        retryHandler = new Handler(Looper.getMainLooper());
        retryHandler.postDelayed(locationRequestRunnable, splashDelayMs);
    }

    private Runnable locationRequestRunnable = new LocationRequestTask(this);
    Handler adTimeoutHandler;
    Handler retryHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        current = this;
        MobileAds.initialize(this, AppUtils.getAdUnitId(""));

        pushExtras = getIntent().getExtras();

        TextView localTitle   = (TextView)findViewById(R.id.titleAppLocal);
        String localTitleStr  = getString(R.string.local_title);
        // An empty local_title string hides the title view rather than showing blank text.
        if (!localTitleStr.isEmpty()) localTitle.setText(localTitleStr);
        else localTitle.setVisibility(View.GONE);

        ToastMessage.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        // On a fresh start with no saved state, purchasing is false.
        purchasing = savedInstanceState != null ? savedInstanceState.getBoolean("purchasing") : false;
        if (purchasing) return;

        if (EulaPrefs.getInstance(this).isAccepted()) {
            dataReadyRunnable.run();
            return;
        }

        // If reading the EULA resource throws IOException, no dialog is shown and
        // dataReadyRunnable never runs.
        try {
            String eulaText = TextReader.readText(getResources().openRawResource(R.raw.eula));
            EulaDialog.EulaBuilder eulaBuilder = new EulaDialog.EulaBuilder(this);
            eulaBuilder.setText(eulaText);
            eulaBuilder.setDismissAction(dataReadyRunnable);
            EulaDialog eula = eulaBuilder.build();
            eula.show();
        } catch (IOException ignore) {}

    }

    @Override
    protected void onDestroy() {
        // Dismiss can throw if the window is already gone, so any error is ignored.
        if (errorDialog != null)
            try { errorDialog.dismiss(); } catch(Exception ignore) {}
        if (retryHandler != null)
            retryHandler.removeCallbacks(locationRequestRunnable);
        // A null token clears every pending callback and message, including the interstitial
        // timeout.
        if (adTimeoutHandler != null)
            adTimeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the splash comes to the front, the overlay of an existing GPSTracker is
        // stopped.
        GPSTracker tracker = GPSTracker.instance;
        if (tracker != null)
            tracker.stopOverlay();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("purchasing", purchasing);
    }

    //region ADS
    void checkCountry() {

        // getCountryIndex gives -1 for an unknown map country, which leads to country selection.
        // Otherwise the database check starts with delay 0.
        if (AppUtils.getCountryIndex(AppSettings.getMapCountry()) == -1) selectCountry();
        else checkDatabaseUpdate(0);
    }

    void selectCountry() {
        findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);

        // The device country is tried first. A known index goes to regionCallback as if chosen,
        // with true as the second argument, and only an unknown one opens the selection dialog.
        int countryIdx = AppUtils.getCountryIndex(AppUtils.getDeviceCountry(this));
        if (countryIdx == -1) {
            AppUtils.showCountrySelection(regionCallback);
        } else regionCallback.onCountrySelected(countryIdx, true);
    }

    public void loadAd() {

        RadarDatabase.getInstance();//INITIALIZE DATABASE
        int USE_APP = 0;

        SharedPreferences mysharedpreferences = AdsActivity.getInstance().getSharedPreferences("FIRSTUSEAPP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysharedpreferences.edit();
        // On first use, the flag is written false, and USE_APP becomes 1 only if the ad config
        // allows an interstitial then. Every later start sets USE_APP to 1, so the first launch
        // may skip the ad while the second shows it.
        if (mysharedpreferences.getBoolean("isFirstUseApp", true)) {
            Log.d("+++ USE APP", "PRIMER USO");
            editor.putBoolean("isFirstUseApp", false);
            editor.apply();
            if (Ads.AdConfig.isShowInterstitialFirstUse()) {
                USE_APP=1;
            }
        } else{
            Log.d("+++ USE APP", "SIGUIENTES USOS");
            USE_APP=1;
        }

        // Ads must be enabled and USE_APP must be 1. Otherwise MainActivity opens at once.
        if ((AppUtils.adsEnabled())&&(USE_APP==1)) {

            adPending = false;
            adTimeoutHandler = new Handler(Looper.getMainLooper()); // back to android thread
            // The timeout is posted before the load starts, so InterstitialTimeoutTask runs after
            // adTimeoutMs unless onDestroy clears it first.
            adTimeoutHandler.postDelayed(new InterstitialTimeoutTask(this), adTimeoutMs);

            interstitialAd = new InterstitialAd(this);
            String unitId = Ads.AdConfig.isUseInterstitialGoogleIa() ? "" : "";
            interstitialAd.setAdUnitId(AppUtils.getAdUnitId(unitId));

            interstitialAd.setAdListener(new SplashAdListener(this));
            interstitialAd.loadAd(AppUtils.newAdRequestBuilder().build());

        } else openMainActivity();
    }

    public void checkDatabaseUpdate(int DELAY) {

        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);

        try {

            RadarDatabase.setCountry(AppSettings.getMapCountry());
            File file = new File(AppUtils.dbDirectory);
            // Creates the database directory on first run, so the existence check and a later
            // download have somewhere to work.
            if (!file.exists()) file.mkdirs();

            boolean dateChanged = false;
            boolean dbNotExists =
                    !(new File(file, RadarDatabase.getCurrentDbFileName())).exists();

            // With no database file, the current date is stored under versionPrefKey before any
            // download begins.
            if (dbNotExists) {
                String currDate = RadarDatabase.getCurrentDate();
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(RadarDatabase.versionPrefKey, currDate).apply();
            } else {
                String currDate = RadarDatabase.getCurrentDate();
                String savedDate = RadarDatabase.getSavedDbDate();
                Log.d("++ DATES DB:", currDate + " ::: " + savedDate);
                // Any difference between the two strings counts as a change, not only a newer
                // date.
                dateChanged = !currDate.equals(savedDate);
            }

            if (dbNotExists || dateChanged) {
                // A missing database always downloads. An out-of-date one downloads only when auto
                // update is on and gift_free_updates is enabled; otherwise the existing file is
                // kept and loadAd runs.
                boolean requireDownload = dbNotExists
                        || (AppSettings.isUpdateAuto()
                            && FeatureFlags.isFeatureEnabled(AdsActivity.instance, "gift_free_updates"));

                if (requireDownload) showUpdateOrOffline(dbNotExists);
                else loadAd();

            } else loadAd();

        } catch (Exception e) { e.printStackTrace(); }
    }

    private void showUpdateOrOffline(boolean dbNotExists) {
        // Being offline blocks only the first download. With an existing database, the download
        // starts even offline, and SplashMessageListener is told whether the database was missing.
        if (!dbNotExists || AppUtils.isOnline()) {
            errorDialog = null;
            AppUtils.downloadDatabase(AdsActivity.getInstance(), new SplashMessageListener(this, dbNotExists));
            return;
        }

        // The dialog cannot be cancelled, so its retry button is the only way forward.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sin_conexion);
        builder.setMessage(R.string.err_internet);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.retry, new SplashRetryClickListener(this));
        errorDialog = builder.create();
        try { errorDialog.show(); } catch(Exception ignored) {}
    }

    void runNow(Runnable r) {
        r.run();
    }
    //endregion

    void launchMainActivity(boolean finishThis) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        if (pushExtras != null) intent.putExtra("com.bridemex.radarwarner.FCM_DATA", pushExtras);
        startActivity(intent);
        // openMainActivity passes true, so the splash is finished and Back does not return to it.
        if (finishThis) finish();
    }
}
