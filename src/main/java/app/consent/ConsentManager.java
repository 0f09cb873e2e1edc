/*
 * Process-wide holder of consent state. It wraps the SDK consent information plus a private
 * preferences file that stores the ad-free choice and whether an info update has succeeded.
 * requestConsent starts the flow: a known status completes the request at once, otherwise an info
 * update runs through ConsentUpdateListener, which may call showConsentForm. The dialog result
 * returns through ConsentCallbackImpl into setConsentStatus and setAdFree. buildAdRequest later
 * reads the status to shape each ad request.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class ConsentManager {
    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static ConsentManager instance;

    ConsentInformation consentInformation;
    /**
     * The application context is kept so the singleton does not hold on to an activity.
     */
    private Context appContext;
    private boolean userPrefersAdFree;

    private ConsentManager(Context context) {
        appContext = context.getApplicationContext();
        consentInformation = ConsentInformation.getInstance(context);
        // Loaded once here. After that, setAdFree keeps the field and the file in step.
        userPrefersAdFree = getPrefs().getBoolean("userPrefersAdFree", false);
    }

    private static final String TAG = "u";

    static String getTag() {
    	return TAG;
    }

    private boolean isInfoUpdated() {
        return getPrefs().getBoolean("it_consent_info_updated", false);
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("it_consent", Context.MODE_PRIVATE);
    }

    /**
     * An unknown status is treated as non-personalized, so ads before any choice carry the npa
     * extra set to 1 for the AdMob adapter. A personalized status adds no extras.
     */
    public AdRequest.Builder buildAdRequest() {
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        if(consentStatus == ConsentStatus.UNKNOWN)
            consentStatus = ConsentStatus.NON_PERSONALIZED;

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return requestBuilder;
    }

    public ConsentInformation getConsentInformation() {
        return consentInformation;
    }

    public ConsentStatus getConsentStatus() {
        return consentInformation.getConsentStatus();
    }

    public boolean isAdFree() {
        return userPrefersAdFree;
    }

    public boolean needConsent() {
        // Until an update has succeeded once, consent counts as needed. Afterwards the SDK's
        // EEA-or-unknown location answer decides.
        return isInfoUpdated()? consentInformation.isRequestLocationInEeaOrUnknown() : true;
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        consentInformation.setConsentStatus(consentStatus);
    }

    public void setAdFree(boolean adFree) {
        userPrefersAdFree = adFree;
        getPrefs().edit().putBoolean("userPrefersAdFree", adFree).apply();
    }

    /**
     * Builds and starts a dialog whose result goes to ConsentCallbackImpl, which stores it and
     * completes the request.
     */
    public void showConsentForm(ConsentConfig request) {
        ConsentDialog.Builder builder = new ConsentDialog.Builder(request);
        ConsentCallback callback = new ConsentCallbackImpl(this, request);
        builder.setCallback(callback);
        ConsentDialog dialog = builder.build();
        dialog.start();
    }

    public void requestConsent(ConsentConfig request) {
        // The SDK takes an array of publisher ids, so the single configured id is wrapped.
        String[] publisherIds = { request.publisherId };
        // A status that is already stored skips both the network update and the dialog.
        if(getConsentStatus() != ConsentStatus.UNKNOWN) {
            Log.d(getTag(), "Consent already collected: " + getConsentStatus());
            request.complete();
        }
        else consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this, request));
    }

    /**
     * Persisted so that needConsent can rely on the SDK's location answer in later sessions.
     */
    void setInfoUpdated(boolean updated) {
        getPrefs().edit().putBoolean("it_consent_info_updated", updated).apply();
    }
}
