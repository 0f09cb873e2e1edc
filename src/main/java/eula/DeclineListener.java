/*
 * Click handler for the EULA decline button that hands each click to the owning dialog's decline
 * step.
 */
package eula;

import android.view.View;

class DeclineListener implements View.OnClickListener {
    final EulaDialog dialog;

    DeclineListener(EulaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.decline();
    }

}
