/*
 * Runs on every dismissal of the consent dialog, from a button or a cancel, and publishes the
 * status the dialog ended with.
 */
package app.consent;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ConsentDialog owner;

    DialogDismissListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Writes the status to the SDK before the callback runs. ConsentCallbackImpl then writes
        // it again through the manager.
        ConsentManager.getInstance(owner.context)
                .getConsentInformation()
                .setConsentStatus(owner.consentStatus);
        owner.callback.onConsentResult(owner.consentStatus, owner.dismissed);
    }
}
