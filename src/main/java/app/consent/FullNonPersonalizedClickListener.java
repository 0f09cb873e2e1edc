/*
 * Full-mode non-personalized button. It logs two events and moves to page 2 for confirmation
 * instead of deciding at once.
 */
package app.consent;

import android.view.View;

class FullNonPersonalizedClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    FullNonPersonalizedClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.logEvent("full_mode_anp");
        owner.logEvent("show_full_mode_np");
        owner.showPage(2, true);
    }
}
