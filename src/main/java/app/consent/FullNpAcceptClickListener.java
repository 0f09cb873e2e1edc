/*
 * Confirms the non-personalized choice on page 2 by storing that status and closing the dialog.
 */
package app.consent;

import android.view.View;

class FullNpAcceptClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    FullNpAcceptClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.acceptNonPersonalized("full_mode_np_accept");
    }
}
