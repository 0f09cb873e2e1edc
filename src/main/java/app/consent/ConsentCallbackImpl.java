/*
 * Forwards a consent dialog result to the ConsentManager, which stores the status and the ad-free
 * choice, then runs the request's completion action.
 */
package app.consent;

import android.util.Log;

import com.google.ads.consent.ConsentStatus;

class ConsentCallbackImpl extends ConsentCallback {
    final ConsentManager manager;
    final ConsentConfig request;
    ConsentCallbackImpl(ConsentManager manager, ConsentConfig request){
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onConsentResult(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Logs the status the consent information still holds, before the new status is written on
        // the next line.
        Log.d(ConsentManager.getTag(), "Consent status: " + manager.consentInformation.getConsentStatus());
        manager.setConsentStatus(consentStatus);
        manager.setAdFree(userPrefersAdFree);
        request.complete();
    }
}
