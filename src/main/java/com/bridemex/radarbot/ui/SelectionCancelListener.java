/*
 * Closes the country selection dialog without touching selectedIndex, so the earlier value stays.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class SelectionCancelListener implements View.OnClickListener {
    final CountrySelectionDialog dialog;

    SelectionCancelListener(CountrySelectionDialog selectionDialog) {
        dialog = selectionDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
