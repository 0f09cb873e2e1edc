/*
 * Hosts the app's main tabbed screen. A ViewPager and TabLayout show fragments for the tabs that
 * the current settings allow. On each resume the activity checks location settings and Play
 * Services, handles a gift push carried in the intent, and shows a pending splash interstitial.
 * The static instance2 lets other code rebuild the tabs through refreshTabs. The flags
 * gpsAlertShown and resolvingGps keep the GPS prompt from appearing twice, and resolvingGps is
 * saved across recreation. onCreate must build the adapter and find tabLayout before calling
 * rebuildTabs, which reads both.
 */
package com.bridemex.radarbot;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import com.bridemex.radarbot.firebaseNotification.FcmGifts;
import com.bridemex.radarbot.recorder.RecorderFragment;
import com.bridemex.radarwarner.R;

import app.util.ui.ToastMessage;
import app.common.location.AndroidLocationProvider;
import app.common.location.LocationProvider;
import app.common.location.GmsLocationProvider;
import ext.feedback.rating.AppRatingHelper;

import java.util.ArrayList;

public class MainActivity extends AdsActivity {
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    /**
     * Holds the live activity from onCreate to onDestroy, so refreshTabs can reach it.
     */
    public static MainActivity instance2;

    /**
     * The ids 1 to 5 must match the cases in TabPagerAdapter.getItem. getItemId returns them too,
     * so FragmentPagerAdapter keys each fragment by tab id rather than by position, and a fragment
     * survives when tabs before it are added or removed.
     */
    private final TabInfo radarsTab = new TabInfo(1, R.string.tab_radars_name, R.drawable.tab_radars_icon);
    private final TabInfo alertsTab = new TabInfo(2, R.string.tab_alerts_name, R.drawable.tab_alerts_icon);
    private final TabInfo recorderTab = new TabInfo(3, R.string.tab_recorder_name, R.drawable.tab_recorder_icon);
    private final TabInfo camerasTab = new TabInfo(4, R.string.tab_cameras_name, R.drawable.tab_cameras_icon);
    private final TabInfo settingsTab = new TabInfo(5, R.string.tab_settings_name, R.drawable.tab_settings_icon);

    /**
     * Holds the tabs currently shown, in display order. Index i is both pager position i and
     * TabLayout tab i, and rebuildTabs keeps the two in step.
     */
    ArrayList<TabInfo> tabs = new ArrayList<>();

    /**
     * Play Services error dialog, kept so that checkPlayServices, which runs on every resume, does
     * not stack a second copy while one is still showing.
     */
    private Dialog gpsDialog = null;

    TabLayout.OnTabSelectedListener tabChangeListener = new TabSelectionListener(this);
    private BroadcastReceiver gpsStatusReceiver = new MainActivityReceiver(this);
    private BroadcastReceiver serviceStartedReceiver = new MainReceiver(this);
    InterstitialAd interstitialAd;
    /**
     * Set by showGpsDialog. While it is true, checkGps and showGpsDialog return at once.
     */
    boolean gpsAlertShown = false;

    /**
     * True from onGpsResolveStarted until onGpsResolveEnded, which runs on request 1000 or from
     * openLocationSettings. onSaveInstanceState stores it so a recreated activity does not start
     * another check while a resolution is pending.
     */
    private boolean resolvingGps = false;

    /**
     * Grants gifts according to the remote policy string. A null policy does nothing, and an
     * unrecognised value logs gift_policy_set but grants nothing. For example,
     * "gift_likelychurn_type_B" with Ads.isChurnGiftEligible() true grants night themes and
     * background alerts.
     */
    private void applyGiftPolicy() {
        String value = Ads.getGiftPolicy();
        if (value == null) return;

        FcmGifts.logEvent(this, "gift_policy_set");
        switch (value) {
            case "gift_all":
                FcmGifts.giveGift(this, "gift_background_alerts");
                FcmGifts.giveGift(this, "gift_free_updates");
                FcmGifts.giveGift(this, "gift_night_themes");
                FcmGifts.giveGift(this, "gift_bt_auto_connect");
                break;
            case "gift_likelychurn_type_A":
                if (Ads.isChurnGiftEligible())
                    FcmGifts.giveGift(this, "gift_night_themes");
                break;
            case "gift_likelychurn_type_B":
                if (Ads.isChurnGiftEligible()) {
                    FcmGifts.giveGift(this, "gift_night_themes");
                    FcmGifts.giveGift(this, "gift_background_alerts");
                }
                break;
        }
    }

    /**
     * Takes over the interstitial that Splash loaded and clears Splash's reference so the ad is
     * shown only once. It attaches AdClosedListener, shows the ad and then finishes the splash
     * activity.
     */
    private void showInterstitialIfReady() {
        if (AppUtils.isPro() && Splash.interstitialAd != null && Splash.interstitialAd.isLoaded()) {
            interstitialAd = Splash.interstitialAd;
            Splash.interstitialAd = null;

            interstitialAd.setAdListener(new AdClosedListener(this));
            interstitialAd.show();

            Splash.current.finish();
        }
    }

    /**
     * Records the availability code as a crash key. On any result other than SUCCESS it returns
     * false. If the user can resolve the problem, it shows a non-cancelable error dialog with
     * request code 1001, whose result onActivityResult only logs.
     */
    private boolean checkPlayServices() {
        final int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        CrashReporter.setKeyInt("google_play_services_availability", availability);
        if (availability != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) {
                if (gpsDialog == null || !gpsDialog.isShowing()) {
                    gpsDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, availability, 1001);
                    gpsDialog.setCancelable(false);
                    gpsDialog.show();
                }
            }
            return false;
        }

        return true;
    }

    /**
     * In landscape each tab shows only its icon, so its text is cleared; in portrait the title is
     * restored from tabs.get(i). This depends on tab positions matching the tabs list.
     */
    private void updateTabsOrientation() {
        Log.d("TABS", "checkTabsOrientation");
        boolean usingIcons = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        for (int i = tabLayout.getTabCount()-1; i >=0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (usingIcons) {
                tab.setText(null);
            } else {
                tab.setText(tabs.get(i).titleRes);
            }
        }
    }

    /**
     * Clears resolvingGps so that checkGps may prompt again.
     */
    final void onGpsResolveEnded() {
        Log.d("GPS", "endGpsResolve");
        resolvingGps = false;
    }

    /**
     * Ends the resolution state before leaving for the system location settings, so the next
     * resume can check GPS again.
     */
    final void openLocationSettings() {
        onGpsResolveEnded();
        FcmGifts.logEvent(this, "open_location_settings");
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(viewIntent);
    }

    private boolean isPlayServicesAvailable() {
        final int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return availability == ConnectionResult.SUCCESS;
    }

    final void onGpsResolveStarted() {
        Log.d("GPS", "startGpsResolve");
        resolvingGps = true;
    }

    static class TabInfo {
        final int id;
        final int titleRes;
        final int iconRes;
        Fragment fragment;

        public TabInfo(int id, int titleRes, int iconRes) {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Lets other code rebuild the tabs after a settings change; does nothing when no activity is
     * alive.
     */
    public static void refreshTabs() {
        if (instance2 != null) {
            instance2.rebuildTabs();
        }
    }

    /** Reloads the user settings from their preferences */
    void reloadSettings() {
        AppSettings.getInstance().load();
    }

    /** Closes the app's screens */
    void exitApp() {
        finishAffinity();
    }

    // AppCompatActivity

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        switch (requestCode) {
            case 1000:
                onGpsResolveEnded();
                break;
            case 1001:
                Log.d("PlayServices", "resultCode=" + resultCode );
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The current tab's fragment gets the first chance at the back press: a
        // BackHandlingFragment that returns true consumes it, and no exit dialog appears.
        Fragment fragment = tabs.get(viewPager.getCurrentItem()).fragment;
        if (fragment instanceof BackHandlingFragment) {
            if (((BackHandlingFragment) fragment).onBackPressed()) return;
        }

        final AppSettings settings = AppSettings.getInstance();
        // With background GPS on, the dialog offers to keep running or to stop through
        // ExitAppClickListener. Otherwise a plain yes/no exit dialog is shown.
        if (settings.backgroundGps) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.warning).setMessage(R.string.text_exit_gps).setPositiveButton(R.string.accept, new MainActivityOkListener(this)).setNegativeButton(R.string.stop_radarbot, new ExitAppClickListener(this)).create().show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.title_exit).setMessage(R.string.text_exit_no_gps).setPositiveButton(R.string.si, new ResetClickListener(this)).setNegativeButton(R.string.no, null).create().show();
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);
        updateTabsOrientation();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // resolvingGps is restored before anything else so that the checkGps call in onResume
        // respects a resolution still in progress.
        if (savedInstanceState != null) {
            resolvingGps = savedInstanceState.getBoolean("resolvingGps");
        }

        setContentView(R.layout.main);

        instance2 = this;

        AppUtils.applyScreenMode(AppSettings.getInstance().screenMode);

        ToastMessage.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);

        viewPager = findViewById(R.id.view_pager);
        // A limit of 6 is more than the five possible tabs, so every tab fragment stays alive
        // while the user swipes.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        // autoRefresh false stops TabLayout from rebuilding its tabs from the adapter; rebuildTabs
        // creates them itself with custom views.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.addOnTabSelectedListener(tabChangeListener);

        rebuildTabs();

        // Consent and rating run only on first creation, not after recreation, and only when Play
        // Services is available. Consent is shown first, with rating deferred to
        // AppRatingRunnable, unless the gift_free_updates feature is enabled.
        if (isPlayServicesAvailable() && savedInstanceState==null) {
            if (!FeatureFlags.isFeatureEnabled(AdsActivity.instance, "gift_free_updates")) {
                AppUtils.showConsent(this, new AppRatingRunnable(this));
            } else {
                AppRatingHelper.evaluate(this);
            }
        }

        if (AppUtils.isPro()) {
            applyGiftPolicy();
        }

        // "disabled" and "enabled" force the Bluetooth auto-connect flag, and "gift" leaves it as
        // granted gifts set it.
        String btGiftMode = Ads.getBtAutoConnect();
        switch (btGiftMode) {
            case "disabled":
                FeatureFlags.disableFeature(this, "gift_bt_auto_connect");
                break;
            case "enabled":
                FeatureFlags.enableFeature(this, "gift_bt_auto_connect");
                break;
            case "gift":
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the tracker's location-started state when this activity goes away, and instance2
        // is cleared so refreshTabs stops reaching a dead activity.
        GPSTracker tracker = GPSTracker.instance;
        if(tracker != null) {
            tracker.resetLocationStarted();
        }

        instance2 = null;
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // Stores the new intent so that onResume's getIntent reads the FCM gift bundle from the
        // latest launch.
        setIntent( intent );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so GPS status broadcasts are received only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsStatusReceiver);
    }

    @Override
    protected void onResume () {
        super.onResume();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token exists, never the token itself.
        Log.d("Firebase", "Token: " + (token != null ? "<redacted>" : null));
        invalidateOptionsMenu();

        final AppSettings settings = AppSettings.getInstance();
        // Recomputed on each resume because the overlay permission can be revoked while the app is
        // away; the setting is only ever lowered here, never raised.
        if (settings.showOverlay) {
            settings.showOverlay = AppUtils.canDrawOverlays();
            settings.save();
        }

        if (RadarApp.startTracking(this) != null) {
            Log.d("APP", "Init service OK");
        } else {
            Log.d("APP", "Init service ERROR");
        }

        SharedPreferences tutorial = AdsActivity.getInstance().getSharedPreferences("TUTORIAL", MODE_PRIVATE);
        // The tutorial runs at most once: the flag is written before the tutorial starts, so a
        // later resume takes the else branch even if the tutorial is left early.
        if (!tutorial.getBoolean("isShowTutorial", false) && Ads.isShowTutorialStart()) {
            tutorial.edit().putBoolean("isShowTutorial",true).apply();
            startActivityForResult(new Intent(this, TutorialActivity.class), 0);
        } else {
            Bundle data = getIntent().getBundleExtra("com.bridemex.radarwarner.FCM_DATA");
            if (data!=null) {
                handleGiftPush(data);
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(gpsStatusReceiver, new IntentFilter("GPSStatusUpdateMessage"));
            // The service-started receiver is registered only when no location provider exists
            // yet.
            if (GPSTracker.locationProvider == null) {
                LocalBroadcastManager.getInstance(this).registerReceiver(serviceStartedReceiver, new IntentFilter("ServiceStartedMessage"));
            }
            checkGps();
        }

        // Runs after the tutorial and GPS branch on every resume, so the splash interstitial and
        // the Play Services check are not skipped when the tutorial opens.
        showInterstitialIfReady();
        checkPlayServices();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        outState.putBoolean("resolvingGps", resolvingGps);
    }

    // Public

    public void checkGps() {
        // Does nothing while a GPS alert is showing or a resolution is pending, or when the
        // tracker has no provider yet. An AndroidLocationProvider is checked directly; any other
        // provider is cast to GmsLocationProvider and checked through the settings API.
        if (gpsAlertShown || resolvingGps) return;

        LocationProvider provider = null;
        if (GPSTracker.instance != null)  provider = GPSTracker.locationProvider;
        if (provider == null) return;

        if (provider instanceof AndroidLocationProvider) {
            checkLocationAvailable((AndroidLocationProvider) provider);
        } else {
            resolveLocationSettings((GmsLocationProvider) provider);
        }
    }

    public void rebuildTabs() {
        // Remembers the selected tab's id and not its position, because positions shift when the
        // alerts or cameras tab appears or disappears.
        final boolean usingIcons = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int prevTabId = -1;

        final int currTabPosition = tabLayout.getSelectedTabPosition();
        if( currTabPosition >= 0 && currTabPosition < tabs.size() ) {
            prevTabId = tabs.get(currTabPosition).id;
        }

        // Tab order is radars, alerts only when filterEnabled[11] is set, recorder, cameras only
        // when hasCameras is true, then settings, so there are three to five tabs.
        tabs.clear();
        tabs.add(radarsTab);
        if (AppSettings.getInstance().filterEnabled[11])
            tabs.add(alertsTab);
        tabs.add(recorderTab);
        if (AppUtils.hasCameras) tabs.add(camerasTab);
        tabs.add(settingsTab);

        // The adapter is told about the new list before the TabLayout tabs are recreated, so pager
        // pages and tab headers agree in count and order.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();

        for( int i = 0; i < tabs.size(); ++i ) {
            final TabLayout.Tab tab = tabLayout.newTab();
            TabInfo tabInfo = tabs.get(i);
            tab.setCustomView(R.layout.app_tab_layout);
            if( !usingIcons ) tab.setText(tabInfo.titleRes);
            tab.setIcon(tabInfo.iconRes);
            tabLayout.addTab(tab, false);
        }

        // Reselects the previous tab by id, or the first tab if it is gone. Example: recorder (id
        // 3) selected at position 2 with alerts shown; once alerts is turned off, recorder moves
        // to position 1 and is selected there.
        int tabIndex = 0;
        if( prevTabId != -1 ) {
            tabIndex = 0;
            for( int i = 0; i < tabs.size(); ++i ) {
                if( tabs.get(i).id == prevTabId ) {
                    tabIndex = i;
                }
            }
        }

        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if(tab != null) {
            tab.select();
        }
    }

    private void showMessageOnUi(final String data) {
        runOnUiThread(new GiftAlertRunnable(this, data));
    }

    /**
     * Returns false unless the push type is "GIFT". A GIFT push returns true even when giveGift
     * fails, but the message is shown only when the gift was actually given.
     */
    public boolean handleGiftPush(Bundle data) {
        String type = FcmGifts.getType(data);
        if (type == null || !"GIFT".equals(type)) {
            return false;
        }

        String gift = FcmGifts.getGiftId(data);
        if (FcmGifts.giveGift(this, gift)) {
            showMessageOnUi(gift);
        }

        return true;
    }

    /**
     * Looks up a string resource by name at run time and returns null when no resource has that
     * name, since getIdentifier then returns 0.
     */
    String getStringByName(String aString) {
        Resources res = getResources();
        int resId = res.getIdentifier(aString, "string", getPackageName());
        return resId != 0 ? getString(resId) : null;
    }

    private void checkLocationAvailable(AndroidLocationProvider provider) {
        if (resolvingGps) return;

        // The Android provider path has no resolvable exception to offer, so the dialog gets null.
        if (!provider.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog(null);
        }
    }

    private void resolveLocationSettings(GmsLocationProvider provider) {
        if (resolvingGps) return;

        // The settings check is asynchronous; its success and failure listeners run later and may
        // call showGpsDialog with a resolvable exception.
        Task<LocationSettingsResponse> task = provider.checkSettings();
        task.addOnSuccessListener(new LocationSuccessListener(this));
        task.addOnFailureListener(new LocationFailureListener(this, provider));
    }

    void showGpsDialog(ResolvableApiException resolvable) {
        // Only one GPS alert is shown: the flag is set before the dialog is built, so a failure
        // while building also blocks later attempts.
        if (gpsAlertShown) return;
        gpsAlertShown = true;

        // The dialog cannot be cancelled, so the only way out is the enable button. Any exception
        // while building or showing it is ignored, and the analytics event is logged in either
        // case.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.gps_inactive));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.enable_gps), new ResolutionDialogListener(this, resolvable));
            builder.show();
        } catch (Exception ignored) {}
        FcmGifts.logEvent(this, "alert_gps_disabled");
    }

    // TabPagerAdapter (class)

    private class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem( int position ) {
            final TabInfo tab = tabs.get(position);
            // Creates a new fragment for the tab id; the pager calls this only when no fragment
            // exists yet for getItemId.
            switch( tab.id ) {
                default:
                case 0:
                    break;
                case 1:
                    tab.fragment = new RadarMainFragment();
                    break;
                case 2:
                    tab.fragment = new UserAlertsFragment();
                    break;
                case 3:
                    tab.fragment = new RecorderFragment();
                    break;
                case 4:
                    tab.fragment = new CamerasFragment();
                    break;
                case 5:
                    tab.fragment = new SettingsFragment();
                    break;
            }
            Log.d("TABS", String.format("getItem( %d ): %d -> %s", position, tab.id, tab.fragment.getClass().getSimpleName()));
            return tab.fragment;
        }

        @Override
        public long getItemId( int position ) {
            return tabs.get(position).id;
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position ) {
            // Stores the fragment the pager really uses, which may be an existing fragment
            // restored by the FragmentManager rather than one from getItem, so onBackPressed and
            // getItemPosition see the live instance.
            return tabs.get(position).fragment = (Fragment)super.instantiateItem( container, position );
        }

        @Override
        public int getItemPosition(Object object) {
            // Searches the tabs from the end for this fragment. If it is not found, returns
            // POSITION_NONE so the pager drops it; for example, the cameras fragment after
            // hasCameras becomes false and rebuildTabs removes that tab.
            int pos = tabs.size() - 1;
            while( pos >= 0 && tabs.get(pos).fragment != object ) {
                --pos;
            }
            if( pos == -1 ) {
                pos = POSITION_NONE;
            }
            Log.d("TABS", String.format("getItemPosition( %s ) -> %d", object.getClass().getSimpleName(), pos));
            return pos;
        }

        @Override
        public void setPrimaryItem( ViewGroup container, int position, Object object ) {
            super.setPrimaryItem( container, position, object );
        }
    }
}
