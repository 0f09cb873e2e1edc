/*
 * Copies Firebase download progress into the owner's progress dialog as a whole percentage, and
 * ignores updates once the activity is gone.
 */
package com.bridemex.radarbot;

class DownloadProgressListener implements com.google.firebase.storage.OnProgressListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>
{
    final DatabaseDownloader owner;
    DownloadProgressListener(DatabaseDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(com.google.firebase.storage.FileDownloadTask.TaskSnapshot p) {
        // Verificar el estado del activity
        if( !owner.isActivityAlive() ) return;

        try {
            // A negative total gives no usable percentage, so the update is skipped.
            if(p.getTotalByteCount() < 0) return;
            // Example: 512 of 2048 bytes gives 25.0, which is set as 25.
            double progress = (100.0 * p.getBytesTransferred()) / p.getTotalByteCount();
            owner.progressDialog.setProgress((int)progress);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
