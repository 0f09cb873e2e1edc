/*
 * Records non-personalized consent in the split flow under its own event, then closes the dialog.
 */
package app.consent;

import android.view.View;

class SplitNonPersonalizedClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    SplitNonPersonalizedClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.acceptNonPersonalized("split_mode_no_thanks_anp");
    }
}
