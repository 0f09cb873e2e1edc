/*
 * Click handler that selects alert type 1 in its NotifyAlertDialog, highlighting and pulsing that
 * button.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class OneAlertClickListener implements View.OnClickListener {
    final NotifyAlertDialog owner;

    OneAlertClickListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setAlertType(1);
    }
}
