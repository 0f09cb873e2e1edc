/*
 * Full-mode buy button. It closes the dialog with status unknown and the ad-free preference set.
 */
package app.consent;

import android.view.View;

class FullBuyClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    FullBuyClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismissAsUnknown("full_mode_pro");
    }
}
