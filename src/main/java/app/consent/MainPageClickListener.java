/*
 * Privacy page back button. It returns to the main page without logging any event.
 */
package app.consent;

import android.view.View;

class MainPageClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    MainPageClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showMainPage(null);
    }
}
