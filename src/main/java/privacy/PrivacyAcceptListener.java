/*
 * Accept-button handler for the privacy dialog that records acceptance in PrivacyPrefs and then
 * dismisses, which runs the dialog's dismiss listener.
 */
package privacy;

import android.view.View;

class PrivacyAcceptListener implements View.OnClickListener {
    final PrivacyDialog privacy;

    PrivacyAcceptListener(PrivacyDialog privacy) {
        this.privacy = privacy;
    }

    @Override
    public void onClick(View v) {
        PrivacyPrefs.getInstance(privacy.context).setAccepted(true);
        privacy.dialog.dismiss();
    }

}
