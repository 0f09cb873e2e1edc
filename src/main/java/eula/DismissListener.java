/*
 * Runs the EULA dialog's dismiss action when the dialog closes, reading the field at that moment,
 * so an action cleared by decline does not run.
 */
package eula;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final EulaDialog dialog;

    DismissListener(EulaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog.dismissAction != null)
            this.dialog.dismissAction.run();
    }
}
