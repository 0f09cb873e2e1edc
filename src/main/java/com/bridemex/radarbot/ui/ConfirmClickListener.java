/*
 * Click handler that sends a confirming vote, sendVote(true), through its owning PollDialog.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final PollDialog owner;

    ConfirmClickListener(PollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.sendVote(true);
    }
}
