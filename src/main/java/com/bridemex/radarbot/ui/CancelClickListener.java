/*
 * Click handler that cancels its owning PollDialog when the attached view is tapped.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PollDialog owner;

    CancelClickListener(PollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.cancel();
    }
}
