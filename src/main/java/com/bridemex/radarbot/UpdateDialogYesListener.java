/*
 * When the user taps the update dialog's positive button, hands a DatabaseUpdateRunnable built
 * from this listener to AppUtils.executeTask.
 */
package com.bridemex.radarbot;

import android.content.DialogInterface;

class UpdateDialogYesListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback owner; UpdateDialogYesListener(UpdateCheckCallback owner) {this.owner = owner;}
    @Override
    public void onClick(DialogInterface dialog, int which) {AppUtils.executeTask(new DatabaseUpdateRunnable(this));}
}
