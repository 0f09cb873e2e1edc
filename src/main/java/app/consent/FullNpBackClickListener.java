/*
 * Back button on page 2. It returns to the main page with its event and leaves the status
 * unchanged.
 */
package app.consent;

import android.view.View;

class FullNpBackClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    FullNpBackClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showMainPage("full_mode_np_back");
    }
}
