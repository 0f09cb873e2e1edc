/*
 * Closes the tutorial activity when the bound view is clicked.
 */
package com.bridemex.radarbot;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    FinishClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }


}
