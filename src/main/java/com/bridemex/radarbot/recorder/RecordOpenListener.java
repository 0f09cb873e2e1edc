/*
 * Open button handler: shows a new record list dialog whose tap and long-press actions go to a
 * RecordLoadListener tied to this fragment.
 */
package com.bridemex.radarbot.recorder;

import android.view.View;

class RecordOpenListener implements View.OnClickListener {
    final RecorderFragment owner;

    RecordOpenListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RecordListDialog dlg = new RecordListDialog();
        dlg.setListener(new RecordLoadListener(this));
        dlg.show(owner.getFragmentManager(), ""); // no tag
    }
}
