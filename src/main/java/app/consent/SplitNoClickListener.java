/*
 * Split-mode no button. It logs two events and shows page 3 instead of deciding at once.
 */
package app.consent;

import android.view.View;

class SplitNoClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    SplitNoClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.logEvent("split_mode_no_thanks");
        owner.logEvent("show_split_mode_no_thanks");
        owner.showPage(3, true);
    }
}
