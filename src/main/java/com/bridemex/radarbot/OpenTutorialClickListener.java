/*
 * Starts TutorialActivity from the owning fragment's context when its view is clicked.
 */
package com.bridemex.radarbot;

import android.content.Intent;
import android.view.View;

class OpenTutorialClickListener implements View.OnClickListener {
    final RadarMainFragment owner;

    OpenTutorialClickListener(RadarMainFragment radarMainFragment) {
        this.owner = radarMainFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.startActivity(new Intent(owner.getContext(), TutorialActivity.class));
    }
}
