/*
 * Decides, once the SDK consent info update ends, whether the request needs the dialog or can
 * complete at once. It holds the manager and the request for that choice.
 */
package app.consent;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

class ConsentUpdateListener implements ConsentInfoUpdateListener{
    final ConsentManager manager;
    final ConsentConfig request;
    ConsentUpdateListener(ConsentManager manager, ConsentConfig request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Log.d(ConsentManager.getTag(), "onConsentInfoUpdated: " + consentStatus);
        // Stored before needConsent runs, so that check uses the fresh location answer.
        manager.setInfoUpdated(true);
        if(manager.needConsent() && consentStatus == ConsentStatus.UNKNOWN)
            manager.showConsentForm(request);
        else
            request.complete();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        Log.d(ConsentManager.getTag(), "onFailedToUpdateConsentInfo: " + errorDescription);
        // On failure the updated flag is not set, so needConsent stays true unless an earlier
        // update succeeded. The stored status is checked because no new one arrived.
        if(manager.needConsent() && manager.getConsentStatus() == ConsentStatus.UNKNOWN)
            manager.showConsentForm(request);
        else
            request.complete();
    }
}
