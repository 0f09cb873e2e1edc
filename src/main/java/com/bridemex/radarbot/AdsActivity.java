package com.bridemex.radarbot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarwarner.R;

import java.util.HashMap;

import lib.ads.banner.BannerAd;
import lib.core.system.StateWatcher;

/**
 * Lint's check for activities missing from the manifest is turned off for this base class.
 */
@SuppressLint("Registered")
public class AdsActivity extends AppCompatActivity implements StateWatcher.Listener {

    /** Event flags */
    public static final int FLAG_PAUSED     = 0x01;
    public static final int FLAG_STOPPED    = 0x02;
    public static final int FLAG_STOP_SOON  = 0x04;
    public static final int FLAG_STOPPING   = 0x08;
    public static final int FLAG_BACK_PRESSED = 0x10;
    public static final int FLAG_HOME_PRESSED = 0x20;
    /**
     * Private, so only onProChanged sets it. hasFlag still matches it for any mask that includes
     * 0x40.
     */
    private static final int FLAG_PRO_CHANGED = 0x40;

    /** Last activity */
    static AdsActivity instance;

    /** Activity events */
    protected int flags;

    /** Activity resumed state */
    private boolean resumed;

    /** Activity destroyed state */
    private boolean destroyed;

    /** Pending handler, cancelled before each ad request */
    Handler handler;

    /** Ad objects */
    private BannerAd adView;
    /**
     * Cleared only by resetAds. destroyAds leaves it as it was.
     */
    private boolean adRequested;

    /** Watcher active while the activity is resumed */
    private StateWatcher billing;

    /** PRO listener */
    private BroadcastReceiver proReceiver = new AlertsUpdatedReceiver(this);

    /** Permissions variables */
    int requestCounter = 0;
    /**
     * Keyed by request code. An entry is removed when its result arrives.
     */
    HashMap<Integer, PendingRequest> pendingRequests = new HashMap<>();

    /** Permissions request callback */
    public interface PermissionCallback {
        void onPermissionResult(int result);
    }

    /** Permissions request holder */
    private class PendingRequest {
        int requestCode;
        String[] permissions;
        PermissionCallback callback;
    }

    /** Computes flags to apply for a given activity launch */
    static protected int flagsFor(Intent i) {
        // Starting anything outside this app's AdsActivity family defaults to FLAG_STOPPING; a
        // launch of another AdsActivity subclass gets FLAG_STOP_SOON instead.
        int flags = FLAG_STOPPING;
        ComponentName name = i.getComponent();
        if (name != null) {
            // A class name that cannot be loaded leaves the FLAG_STOPPING default in place.
            try {
                // Class.forName loads and initialises the named class, running its static
                // initialisers.
                Class cls = Class.forName(name.getClassName());
                // AdsActivity itself matches as well as any subclass.
                if (AdsActivity.class.isAssignableFrom(cls))
                    flags = FLAG_STOP_SOON;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return flags;
    }

    /** Returns the last started activity */
    public static AdsActivity getInstance() {
        return instance;
    }

    /** Sets up the ad container */
    private void setupAds() {

        // The container is searched only once; after that the existing BannerAd is reused until
        // destroyAds or a config change clears it.
        if (adView == null) {
            // With no container, adView stays null and the search, with its analytics event,
            // repeats on each setupAds call.
            ViewGroup vl = findAdContainer();
            if (vl != null)
                adView = new BannerAd(vl);

            // Initially hide ad
            setAdVisibility(View.GONE);
        }

        // Layouts without any ad container leave adView null, so the rest of the ad setup is
        // skipped.
        if (adView == null)
            return;

        // Show ads only when enabled
        if (AppUtils.adsEnabled()) {
            // adRequested keeps repeated onResume calls from issuing a new load; resetAds clears
            // it so the next setup loads again.
            if (!adRequested) {
                adRequested = true;
                reloadAd();
            }
        } else {
            // adRequested is not cleared here, so a later setupAds with ads enabled builds a new
            // BannerAd but does not load it unless resetAds ran first.
            destroyAds();
        }
    }

    /** Finds the ad container in the current layout */
    private ViewGroup findAdContainer() {

        // Find ad container
        ViewGroup vg = findViewById(R.id.adView);
        // A fixed R.id.adView container takes priority; the banner position config is only
        // consulted when it is absent.
        if (vg == null) {
            // Any position value other than "up" or "down" leaves vg null, which means no banner
            // is shown.
            switch (Ads.AdConfig.getBannerPosition()) {
                case "up":
                    vg = findViewById(R.id.topAdView);
                    break;

                case "down":
                    vg = findViewById(R.id.bottomAdView);
                    break;
            }
        }

        // Log ad config
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(this);
        if (firebase != null) {
            // Logged on every container search, including repeats when none is found.
            firebase.logEvent("configure_banner", null);
        }
        return vg;
    }

    /** Request ad to Google Ads */
    private void loadAd() {

        if (adView == null)
            return;

        // Cancel pending handlers
        if (handler != null) {
            // Passing null removes every queued callback and message on this handler, not just one
            // of them.
            handler.removeCallbacksAndMessages(null);
            // Once dropped, a later loadAd has nothing to cancel until handler is assigned again.
            handler = null;
        }

        // Do full request using ads manager
        AdRequest adRequest = AppUtils.newAdRequestBuilder().build();
        // A new listener is set on each load, replacing the previous one.
        adView.setListener(new BannerAdListener(this));
        adView.load(adRequest);
    }

    /** Returns true if a flag was catched */
    public final boolean hasFlag(int flag) {
        // Returns true if any bit of the given mask is set, so a combined mask matches on any one
        // of its flags.
        return (flag & flags) != 0;
    }

    /**
     * Sets the visibility of the ad widget.
     */
    public void setAdVisibility(int visibility) {
        if (adView != null)
            adView.setVisibility(visibility);
    }

    @Override
    public void onProChanged() {
        // onResume resets flags to 0, so this bit only holds until the next resume.
        flags |= FLAG_PRO_CHANGED;
    }

    @Override
    public void onHomePressed() {
        // Like every flag, this is cleared by the next onResume.
        flags |= FLAG_HOME_PRESSED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is also set in onStart and onResume, so it tracks whichever AdsActivity most
        // recently became active.
        instance = this;
        destroyed = false;

        // Register for PRO upgrades
        LocalBroadcastManager.getInstance(this).registerReceiver(proReceiver, new IntentFilter("ProUpgradeMessage"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The ad is reset before setup so that the next setupAds call loads a fresh ad for the new
        // configuration.
        resetAds();
        // resetAds keeps adView, so setupAds reuses the same BannerAd and only issues a new load.
        setupAds();
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        // billing is created in onResume; pausing without a prior resume would make this
        // dereference null.
        billing.stop();
        // Clearing the field lets the next resume create a fresh watcher.
        billing = null;

        // FLAG_PAUSED is only set when no other event has been recorded, so a plain pause is told
        // apart from a launch, back or finish.
        if (flags == 0)
            flags |= FLAG_PAUSED;
    }

    @Override
    protected void onDestroy() {
        destroyAds();
        // This must run before super.onDestroy and balances the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(proReceiver);
        super.onDestroy();
        // Set after super.onDestroy, so isActivityAlive still reports this activity alive while
        // the destroy callbacks run.
        destroyed = true;
    }

    @Override
    public void onBackPressed() {
        // Set before super, which may finish the activity. Because flags is then non-zero, the
        // following pause does not add FLAG_PAUSED.
        flags |= FLAG_BACK_PRESSED;
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enable flags
        flags = 0;
        instance = this;
        resumed = true;

        // A new watcher is made on every resume and stopped on every pause, so its listener only
        // fires while in the foreground.
        billing = new StateWatcher(this);
        billing.setListener(this);
        billing.start();

        // Refresh and restore activity state
        refreshState();
        // On the UI thread, runOnUiThread runs AllowTouchesRunnable at once, so refreshState
        // completes before setupAds.
        setupAds();
    }

    /** Last valid check for activities */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null)
            return false;
        if (activity.isFinishing())
            return false;
        // Other Activity types can only be checked with isFinishing; the destroyed flag is only
        // tracked for AdsActivity.
        if (activity instanceof AdsActivity && ((AdsActivity) activity).wasDestroyed())
            return false;
        return true;
    }

    /** Destroy ads */
    public void destroyAds() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /** Destroy ads when ads are disabled */
    public void disableAdsIfNotPro() {
        if (!AppUtils.adsEnabled()) {
            destroyAds();
        }
    }

    /** Async update flags */
    public void notifyFlagsChanged() {
        // Runs at once when called on the UI thread. From another thread it is posted.
        runOnUiThread(new BlockTouchesRunnable(this));
    }

    /** Refresh activity state */
    public void refreshState() {
        runOnUiThread(new AllowTouchesRunnable(this));
    }

    /** Launch activity */
    @Override
    public void startActivity(Intent i) {
        // Flags are recorded before the launch so that pause-time logic already sees why the
        // activity is leaving.
        flags |= flagsFor(i);
        // Runs before the launch, so the block applies while the new activity starts.
        notifyFlagsChanged();
        super.startActivity(i);
    }

    /** Launch activity for result */
    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        // OR-ing the same bits twice changes nothing, so a launch that passes through both
        // overrides records the same flags.
        flags |= flagsFor(i);
        notifyFlagsChanged();
        super.startActivityForResult(i, requestCode);
    }

    /** Start intent sender for result */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        // An intent sender has no component to inspect, so it is always treated as leaving for
        // another app.
        flags |= FLAG_STOPPING;
        notifyFlagsChanged();
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /** Finish activity */
    @Override
    public void finish() {
        // Any recorded flag keeps onPause from adding FLAG_PAUSED.
        flags |= FLAG_STOPPED;
        super.finish();
    }

    /**
     * Hides and resets the current AdView
     */
    public void resetAds() {
        // The flag is cleared even without an adView so that a later setupAds will issue a
        // request.
        adRequested = false;

        if (adView != null) {

            // Hide ads before the reset
            setAdVisibility(View.GONE);

            // Reset current adview skipping destruction
            adView.reset();
        }
    }

    /** Returns true if the activity was destroyed */
    public boolean wasDestroyed() {
        return destroyed;
    }

    /** Requests an ad to GMS */
    public void reloadAd() {

        // Does nothing while adView is null.
        loadAd();
    }

    /** Shows a single permission requests */
    public void requestPermission(String p, PermissionCallback callback) {
        requestPermissions(new String[]{p}, callback);
    }

    /** Shows permission requests */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {

        // Check if there are ungranted permissions
        boolean granted = true;
        // An empty array counts as already granted and calls back at once without showing a
        // prompt.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        // All permissions where granted
        if (granted) {
            // The callback runs synchronously, before this method returns, and no request code is
            // used.
            if (callback != null)
                callback.onPermissionResult(PackageManager.PERMISSION_GRANTED);
            return;
        }

        // Prepare permission request
        PendingRequest request = new PendingRequest();
        // Codes begin at 1 and go up on each request, so entries in pendingRequests never collide
        // while they are outstanding.
        request.requestCode = ++requestCounter;
        // The caller's array is stored as given, not copied. Its length is what the result is
        // later checked against.
        request.permissions = permissions;
        request.callback = callback;

        // Save request in the list
        pendingRequests.put(request.requestCode, request);

        // Request permissions
        ActivityCompat.requestPermissions(this,
                request.permissions,
                request.requestCode);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Get the pending request
        PendingRequest request = pendingRequests.remove(requestCode);
        // Codes this class never issued, or already answered, are ignored without a callback.
        if (request == null)
            return;

        // Check requested permissions
        int result = PackageManager.PERMISSION_DENIED;
        // A length mismatch, such as the empty result of a cancelled dialog, is reported as
        // PERMISSION_DENIED.
        if (grantResults.length == request.permissions.length) {

            // Check if all were granted
            boolean granted = true;
            // Only the first denied permission is examined; -2 marks one that can no longer be
            // asked for.
            for (int i=0;i<permissions.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;

                    // Permission can not be requested again
                    if (!shouldShowRequestPermissionRationale(permissions[i]))
                        result = -2;

                    break;
                }
            }

            // All permissions where granted
            if (granted)
                result = PackageManager.PERMISSION_GRANTED;
        }

        // Notify the permission result
        if (request.callback != null)
            request.callback.onPermissionResult(result);
    }
}
