/*
 * Default receiver that ignores the consent dialog's status and ad-free result.
 */
package app.consent;

import com.google.ads.consent.ConsentStatus;

public class ConsentCallback {
    public void onConsentResult(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
