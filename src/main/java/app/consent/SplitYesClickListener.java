/*
 * Split-mode yes button. It records personalized consent at once and closes the dialog.
 */
package app.consent;

import android.view.View;

class SplitYesClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    SplitYesClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.acceptPersonalized("split_mode_accept_ap");
    }
}
