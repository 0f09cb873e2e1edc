package com.bridemex.radarbot;

class ActivityRestartRunnable implements Runnable {
    final UpdateDialogYesListener owner; ActivityRestartRunnable(UpdateDialogYesListener owner) {this.owner = owner;}
    @Override
    public void run() {AppUtils.startDatabaseUpdate(owner.owner.activity);}
}
