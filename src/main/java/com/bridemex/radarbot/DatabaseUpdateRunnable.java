/*
 * Starts the radar database update for the activity reached through the yes listener's owner.
 */
package com.bridemex.radarbot;

class DatabaseUpdateRunnable implements Runnable {
    final UpdateDialogYesListener owner; DatabaseUpdateRunnable(UpdateDialogYesListener owner) {this.owner = owner;}
    @Override
    public void run() {AppUtils.startDatabaseUpdate(owner.owner.activity);}
}
