/*
 * Partners link. It logs its event and shows the in-dialog privacy page at index 1.
 */
package app.consent;

import android.view.View;

class PrivacyClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    PrivacyClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.logEvent("show_privacy");
        owner.showPage(1, true);
    }
}
