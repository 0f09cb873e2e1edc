/*
 * Full-mode personalized button. It records personalized consent with its event and closes the
 * dialog.
 */
package app.consent;

import android.view.View;

class FullPersonalizedClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    FullPersonalizedClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.acceptPersonalized("full_mode_ap");
    }
}
