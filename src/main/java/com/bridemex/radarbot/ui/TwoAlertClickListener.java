/*
 * Click handler that selects alert type 2 in its NotifyAlertDialog, highlighting and pulsing that
 * button.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class TwoAlertClickListener implements View.OnClickListener {
    final NotifyAlertDialog owner;

    TwoAlertClickListener(NotifyAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setAlertType(2);
    }
}
