package com.bridemex.radarbot;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.bridemex.radarbot.database.CountryEntry;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarbot.sound.SoundSequenceBuilder;
import com.bridemex.radarbot.ui.CountrySelectionDialog;
import com.bridemex.radarbot.ui.UpdateOptionsFragment;
import com.bridemex.radarwarner.R;

import java.util.List;
import java.util.Locale;

import app.billing.BillingHelper;
import app.consent.ConsentConfig;
import app.consent.ConsentManager;
import app.util.CountryTask;
import privacy.PrivacyDialog;

/**
 * App-wide state and helpers: the current country and its database folder, the GPS status, the
 * supported countries, the pro flag, ads, consent, database download and update checks.
 */
public class AppUtils {

    /** Current database/map country code, set by RadarDatabase.setCountry */
    public static String country;

    /** Folder of the current country's files, "<filesDir>/db/<country>/" */
    public static String dbDirectory;

    /** Remote name of the current country's radar file: country + ".db" */
    public static String radarsFileSuffix;

    /** Start point of the current country (info.json, else the first radar) */
    public static double startLatitude, startLongitude;

    /** The current country has road cameras (info.json "has_cameras") */
    public static boolean hasCameras;

    /** Gas stations page of the current country (info.json "gas_stations_url"), or null */
    public static String giftUrl;

    /** Alert dialog of the main screen */
    public static AlertOverlayDialog alertDialog;

    /** GPS state: 0 stopped, 1 started, 2 fixed */
    public static int gpsStatus;
    public static long stopTime, firstFixTime;
    public static float signalQuality;
    public static boolean gpsFixed;

    /** Supported countries: display name and code, in list order */
    private static final String[][] COUNTRIES = {
            {"Spain", "ES"}, {"France", "FR"}, {"Portugal", "PT"}, {"Italy", "IT"}};

    /**
     * Fallback when the device country is not in COUNTRIES; it must itself be listed there, since
     * callers treat the result as supported.
     */
    private static final String DEFAULT_COUNTRY = "ES";

    /**
     * Preference key of the purchase state, stored true once the upgrade is bought.
     */
    private static final String PRO_KEY = "PRO_UPGRADE_PREF_KEY";

    /** Radar types that only the pro version shows */
    private static final int[] PRO_TYPES = {1};

    /** Tint colours offered for the night mode, index 0 is white */
    private static final int[] NIGHT_COLORS = {0xFFFFFFFF, 0xFFFF5252, 0xFFFFAB40, 0xFFFFEB3B, 0xFF69F0AE, 0xFF40C4FF};

    /** Result of a database download: Message.what 0 ok, 1 cancelled, 2 error */
    public interface DownloadCallback {
        void onMessage(Message m);
    }

    /** Result of an update check: 2 failure, 3 no update, 4 a newer database on the server */
    public interface ActionCallback {
        void onAction(int code);
    }

    /** An update-check listener that receives the result code as a state */
    public interface StateListener extends ActionCallback {
        void onStateChanged(int state);

        /**
         * Default bridge, so implementers of StateListener only supply onStateChanged.
         */
        default void onAction(int code) {
            onStateChanged(code);
        }
    }

    private static Context context() {
        return RadarApp.getAppContext();
    }

    // Countries

    public static CountryEntry[] countries() {
        // A new array with new entries on every call, so callers may change them without touching
        // COUNTRIES.
        CountryEntry[] list = new CountryEntry[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            list[i] = new CountryEntry();
            list[i].name = COUNTRIES[i][0];
            list[i].code = COUNTRIES[i][1];
        }
        return list;
    }

    /** Index of a code in the supported list, -1 if unsupported */
    public static int getCountryIndex(String code) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            // Case-insensitive, so "es" finds Spain; a null code matches nothing and gives -1.
            if (COUNTRIES[i][1].equalsIgnoreCase(code))
                return i;
        }
        return -1;
    }

    public static String getCountryName(String code) {
        int index = getCountryIndex(code);
        // Null for unsupported codes, so callers must check before using the name.
        return index != -1 ? COUNTRIES[index][0] : null;
    }

    /** Country of the SIM, else of the network, else of the locale, upper case */
    public static String getDeviceCountry(Context ctx) {
        // With no telephony service, the lookup goes straight to the locale.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (tm != null) {
            code = tm.getSimCountryIso();
            // An empty SIM code (for example, no SIM inserted) falls through to the network, then
            // to the locale.
            if (code == null || code.isEmpty())
                code = tm.getNetworkCountryIso();
        }
        if (code == null || code.isEmpty())
            code = Locale.getDefault().getCountry();
        // Telephony ISO codes come in lower case ("es" becomes "ES") to match COUNTRIES;
        // Locale.ENGLISH keeps the case rules independent of the device language. A locale without
        // a country gives a code that matches no entry.
        return code.toUpperCase(Locale.ENGLISH);
    }

    /** The device country when supported, else the shipped country */
    public static String defaultCountryCode() {
        String code = getDeviceCountry(context());
        return getCountryIndex(code) != -1 ? code : DEFAULT_COUNTRY;
    }

    /** Supported country code at a position (reverse geocoding), null when unknown or unsupported */
    public static String findCountry(Context ctx, double latitude, double longitude) {
        try {
            // Only the first address is read, so a single result is asked for.
            List<Address> addresses = new Geocoder(ctx, Locale.ENGLISH).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getCountryCode() == null)
                return null;
            String code = addresses.get(0).getCountryCode().toUpperCase(Locale.ENGLISH);
            return getCountryIndex(code) != -1 ? code : null;
        } catch (Exception e) {
            // Any failure, such as no geocoder backend, no network or out-of-range coordinates, is
            // reported as unknown.
            return null;
        }
    }

    public static void requestCountry(Context ctx, double latitude, double longitude, CountryTask.CountryCallback callback) {
        new CountryTask(ctx, callback).execute(latitude, longitude);
    }

    public static void showCountrySelection(CountrySelectionDialog.CountrySelectionListener listener) {
        CountrySelectionDialog.show(AdsActivity.getInstance(), listener);
    }

    // Pro and ads

    /** True for the free version: the pro upgrade was not bought */
    public static boolean isPro() {
        // With no stored value the key reads false, so this returns true until a purchase is
        // stored.
        return !PreferenceManager.getDefaultSharedPreferences(context()).getBoolean(PRO_KEY, false);
    }

    /** Stores the purchase state and announces it with "ProUpgradeMessage" */
    public static void setProEnabled(boolean purchased) {
        // apply() writes to disk in the background, but readers in this process see the new value
        // at once.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(PRO_KEY, purchased).apply();
        // Sent after the write, so receivers that read the flag get the new state.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("ProUpgradeMessage"));
    }

    public static boolean adsEnabled() {
        // Ads are shown exactly when the upgrade has not been bought.
        return isPro();
    }

    public static AdRequest.Builder newAdRequestBuilder() {
        return ConsentManager.getInstance(context()).buildAdRequest();
    }

    /** Hidden ids stay as they are */
    public static String getAdUnitId(String id) {
        return id;
    }

    /** Starts the pro purchase; a purchase that succeeds turns pro on before the listener hears it */
    public static void showDialog(Activity activity, String sku, BillingHelper.ResultListener listener) {
        BillingHelper.purchase(activity, sku, new ForwardingListener(sku, listener));
    }

    // Consent and privacy

    public static ConsentConfig createConsentConfig(Context ctx) {
        // Kept when the configured mode is null or not a number.
        int mode = 2;
        try {
            mode = Integer.parseInt(Ads.getConsentMode());
        } catch (NumberFormatException ignored) {
        }
        return new ConsentConfig(ctx).setPrivacyUrl(getAdUnitId("")).setPublisherId(getAdUnitId("")).setMode(mode);
    }

    public static void showConsent(Activity activity, Runnable onComplete) {
        ConsentManager.getInstance(activity).requestConsent(createConsentConfig(activity).setOnComplete(onComplete));
    }

    public static PrivacyDialog.PrivacyBuilder getConsentForm(Context ctx) {
        return new PrivacyDialog.PrivacyBuilder(ctx);
    }

    // Database download and update check

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void downloadDatabase(Context ctx, DownloadCallback callback) {
        new DatabaseDownloader(ctx, new DownloadResultHandler(ctx, callback)).downloadDatabase();
    }

    public static void startDatabaseUpdate(Activity activity) {
        // Passes no callback, so nothing is handed back to this caller.
        downloadDatabase(activity, null);
    }

    /** Asks the server for a newer database of the current country; flags as UpdateResponseHandler */
    public static void checkForDatabaseUpdate(ActionCallback callback, int flags) {
        ServerApi.checkUpdateDatabase(RadarDatabase.readVersion(), new UpdateResponseHandler(callback, 0, flags));
    }

    /** Runs an update at once when free updates are on, else offers the update options */
    public static void executeTask(Runnable update) {
        if (FeatureFlags.isFeatureEnabled(context(), "gift_free_updates"))
            update.run();
        else
            UpdateOptionsFragment.showUpdateOptions(update);
    }

    // Screen, dialogs, overlay

    public static void showDialog(Dialog dialog) {
        try {
            // Showing from a finished activity throws BadTokenException; the dialog is then just
            // not shown.
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    /** Mode 1 ("Always on" in the settings list) keeps the screen on, mode 0 ("Normal") leaves it to the system */
    public static void applyScreenMode(int mode) {
        AdsActivity activity = AdsActivity.getInstance();
        // With no activity open, the call does nothing.
        if (activity == null)
            return;
        // Any mode other than 1 clears the flag.
        if (mode == 1)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static boolean canDrawOverlays() {
        // Before API 23 the overlay permission is granted at install, so no runtime check applies.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context());
    }

    /** Lets a dialog made from a service show above other apps */
    public static void prepareOverlayDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // From API 26 apps may no longer use TYPE_PHONE; TYPE_APPLICATION_OVERLAY replaces it. A
        // dialog without a window is left as it is.
        if (window != null)
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
    }

    public static boolean isActivityVisible() {
        return !RadarApp.isInBackground();
    }

    /** True while the app's screen is open (the user runs the app, not only the tracker) */
    public static boolean isServiceRunning() {
        return AdsActivity.isActivityAlive(AdsActivity.getInstance());
    }

    /** The trip end only leads to the pro offer, so trips are followed in the free version */
    public static boolean isTripDetectionEnabled() {
        return adsEnabled();
    }

    /** Left with back, home or a pro change: the banner is reloaded on return */
    public static void onAppPaused(AdsActivity activity) {
        activity.resetAds();
    }

    // Radar types

    public static boolean isTypeLocked(int typeId) {
        // isPro() is true for the free version
        if (!isPro())
            return false;
        // Free version: a type is locked only when listed in PRO_TYPES, while pro unlocks every
        // type.
        for (int id : PRO_TYPES) {
            if (id == typeId)
                return true;
        }
        return false;
    }

    public static boolean isTypeDisabledByDefault(int typeId) {
        // Locked types start switched off in the free version.
        return isTypeLocked(typeId);
    }

    /** Types with a filter switch: 1 to 11 */
    public static boolean isTypeSupported(int typeId) {
        // Both bounds are exclusive, so 0 and 12 are rejected.
        return typeId > 0 && typeId < 12;
    }

    // Colours, strings, sounds, platform

    public static int getNightColor(int index) {
        // Out-of-range indexes, including -1, fall back to white.
        return index >= 0 && index < NIGHT_COLORS.length ? NIGHT_COLORS[index] : NIGHT_COLORS[0];
    }

    public static int getNightColorIndex(int color) {
        for (int i = 0; i < NIGHT_COLORS.length; i++) {
            if (NIGHT_COLORS[i] == color)
                return i;
        }
        // A colour not in the list maps to index 0, so only listed colours round-trip through
        // getNightColor.
        return 0;
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static SoundSequenceBuilder createSoundBuilder() {
        // The language comes from the tts_lang resource, so it follows the app's resource locale.
        return new SoundSequenceBuilder(context(), context().getString(R.string.tts_lang));
    }

    public static String getPlatform() {
        return "android";
    }

    /** The Bluetooth receiver runs only while devices are saved for the auto start */
    public static void applyBluetoothDevices(Context ctx) {
        // An empty saved list disables the receiver, so the system does not deliver Bluetooth
        // broadcasts to it.
        int state = AppSettings.getBluetoothDevices().isEmpty() ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(ctx, BTReceiver.class), state,
                PackageManager.DONT_KILL_APP);
    }
}
