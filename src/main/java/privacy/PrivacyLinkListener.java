package privacy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridemex.radarbot.AppUtils;

/**
 * Opens the app's privacy URL (the one the consent dialog links to) and logs the event.
 */
class PrivacyLinkListener implements View.OnClickListener {
    final PrivacyDialog privacy;

    PrivacyLinkListener(PrivacyDialog privacy) {
        this.privacy = privacy;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before the browser opens, so it is recorded even if starting the
        // activity fails.
        privacy.logEvent("show_privacy_url");
        // The consent config is built again on every click.
        String url = AppUtils.createConsentConfig(privacy.context).getPrivacyUrl();
        privacy.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
