/*
 * Handles a failed Firebase Storage database download by logging and recording the exception,
 * closing the owner's progress dialog and posting message 2 to the owner's handler. For a
 * StorageException the message also carries the Firebase error code in arg1, the HTTP status in
 * arg2 and the exception text in obj.
 */
package com.bridemex.radarbot;

import android.os.Message;

import com.google.android.gms.tasks.OnFailureListener;

class DownloadFailureListener implements OnFailureListener
{
    final DatabaseDownloader owner;

    DownloadFailureListener(DatabaseDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {

        CrashReporter.CrashLog.logTagged(DatabaseDownloader.getTag(), "onFailure");
        CrashReporter.recordException(e);
        // Errors from dismissing are swallowed, so a dialog that is already gone cannot stop the
        // failure message from being sent.
        try {
            owner.progressDialog.dismiss();
        }
        catch(Exception ex) {}

        Message msg = new Message();
        // Defaults to message 2 (error); Firebase codes -13010 and -13030 are errors too.
        msg.what = 2;

        if(e instanceof com.google.firebase.storage.StorageException) {
            com.google.firebase.storage.StorageException p = (com.google.firebase.storage.StorageException)e;
            msg.arg1 = p.getErrorCode(); // Firebase
            msg.arg2 = p.getHttpResultCode(); // Http
            msg.obj = p.getMessage();

            // Traducir el código de error de Firebase al mensaje del handler
            switch (p.getErrorCode()) {
                case com.google.firebase.storage.StorageException.ERROR_RETRY_LIMIT_EXCEEDED:
                    msg.what = 2;
                    break;
                case com.google.firebase.storage.StorageException.ERROR_OBJECT_NOT_FOUND:
                    msg.what = 2;
                    break;
            }
        }

        // With no handler, the failure is only logged and recorded.
        if(owner.handler != null)
            owner.handler.sendMessage(msg);
    }
}
