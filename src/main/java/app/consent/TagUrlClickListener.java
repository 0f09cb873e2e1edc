/*
 * Opens the URL stored as the clicked view's tag, which buildDialog sets to each provider's
 * privacy policy address.
 */
package app.consent;

import android.view.View;

class TagUrlClickListener implements View.OnClickListener {
    final ConsentDialog owner;

    TagUrlClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String url = (String) view.getTag();
        owner.openUrl(url);
    }
}
