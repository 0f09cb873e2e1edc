/*
 * Split-mode buy button. It closes the dialog with status unknown and the ad-free preference set.
 */
package app.consent;

import android.view.View;

class SplitBuyClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    SplitBuyClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismissAsUnknown("split_mode_no_thanks_pro");
    }
}
