/*
 * Records personalized consent in the split flow under its own event name, then closes the dialog.
 */
package app.consent;

import android.view.View;

class SplitPersonalizedClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    SplitPersonalizedClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.acceptPersonalized("split_mode_no_thanks_ap");
    }
}
