/*
 * Click handler that sends a rejecting vote, sendVote(false), through its owning PollDialog.
 */
package com.bridemex.radarbot.ui;

import android.view.View;

class WrongClickListener implements View.OnClickListener {
    final PollDialog owner;

    WrongClickListener(PollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.sendVote(false);
    }
}
