/*
 * App privacy link. It logs its event and opens the request's privacy URL in an external viewer.
 */
package app.consent;

import android.view.View;

class PrivacyUrlClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    PrivacyUrlClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.logEvent("show_privacy_url");
        owner.openUrl(owner.request.privacyUrl);
    }
}
