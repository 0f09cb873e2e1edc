/*
 * Copies the spinner's selected position into the dialog's selectedIndex, so it is already set
 * when the dialog closes.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class SelectionConfirmListener implements View.OnClickListener {
    final CountrySelectionDialog dialog;

    SelectionConfirmListener(CountrySelectionDialog selectionDialog) {
        dialog = selectionDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.selectedIndex = dialog.countrySpinner.getSelectedItemPosition();
        dialog.dismiss();
    }
}
