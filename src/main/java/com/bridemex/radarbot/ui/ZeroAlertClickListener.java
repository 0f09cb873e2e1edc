/*
 * Click handler that selects alert type 0 in its NotifyAlertDialog, highlighting and pulsing that
 * button.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class ZeroAlertClickListener implements View.OnClickListener {
    final NotifyAlertDialog owner;

    ZeroAlertClickListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setAlertType(0);
    }
}
