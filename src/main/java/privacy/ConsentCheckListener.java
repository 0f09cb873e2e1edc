/*
 * Reacts to the personalized-ads checkbox. A checked box stores a personalized consent status, an
 * unchecked box stores a non-personalized one, and each change logs a matching analytics event
 * through the privacy dialog.
 */
package privacy;

import android.widget.CompoundButton;

import app.consent.ConsentManager;

import com.google.ads.consent.ConsentStatus;

class ConsentCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacyDialog privacy;

    ConsentCheckListener(PrivacyDialog privacy) {
        this.privacy = privacy;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConsentManager.getInstance(privacy.context).setConsentStatus(isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        privacy.logEvent(isChecked ? "privacy_set_consent_ap" : "privacy_set_consent_anp");
    }
}
