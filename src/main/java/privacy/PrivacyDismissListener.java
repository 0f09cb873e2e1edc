/*
 * Runs the privacy dialog's dismiss action, when one is set, each time the dialog is dismissed,
 * whether by accepting or by cancelling.
 */
package privacy;

import android.content.DialogInterface;

class PrivacyDismissListener implements DialogInterface.OnDismissListener {
    final PrivacyDialog privacy;

    PrivacyDismissListener(PrivacyDialog privacy) {
        this.privacy = privacy;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (privacy.dismissAction != null)
            privacy.dismissAction.run();
    }

}
