/*
 * Click handler for the EULA accept button that hands each click to the owning dialog's accept
 * step.
 */
package eula;

import android.view.View;

class AcceptListener implements View.OnClickListener {
    final EulaDialog dialog;

    AcceptListener(EulaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.accept();
    }

}
