package com.bridemex.radarbot;

class DownloadProgressListener implements com.google.firebase.storage.g_2<com.google.firebase.storage.c_2.a_2>
{
    final DatabaseDownloader owner;
    DownloadProgressListener(DatabaseDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.google.firebase.storage.c_2.a_2 p) {
        // Verificar el estado del activity
        if( !owner.isActivityAlive() ) return;

        try {
            // A negative total means the size is unknown, so progress is not updated.
            if(p.c() < 0) return;
            // Percent of bytes done, e.g. 512 of 2048 gives 25.
            double progress = (100.0 * p.b()) / p.c();
            owner.progressDialog.setProgress((int)progress);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
