/*
 * Exclusive-mode accept button, the only choice in that mode. It records personalized consent and
 * closes the dialog.
 */
package app.consent;

import android.view.View;

class ExclusiveAcceptClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    ExclusiveAcceptClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.acceptPersonalized("exclusive_mode_accept_ap");
    }
}
