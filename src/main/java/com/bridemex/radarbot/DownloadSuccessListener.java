/*
 * Finishes a successful database download. The file saved with a .tmp suffix replaces the current
 * database file and the progress dialog closes. The database date is then stored as the version
 * preference and the database is reloaded. If a tracker exists, the GPS tracker's location start
 * is reset, and finally message 0 goes to the owner's handler.
 */
package com.bridemex.radarbot;

import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.bridemex.radarbot.database.RadarDatabase;

import java.io.File;

class DownloadSuccessListener implements OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>
{
    final DatabaseDownloader owner;

    DownloadSuccessListener(DatabaseDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot state) {
        CrashReporter.CrashLog.logTagged(DatabaseDownloader.getTag(), "onSuccess");

        // Renombrar la base de datos descargada
        String dbName = RadarDatabase.getCurrentDbFileName();
        // Mover el "tmp" al archivo de la base de datos actual
        File tmpDbFile = new File(AppUtils.dbDirectory, dbName + ".tmp"); // Estaba guardado el archivo con .tmp, le quito la extension.
        tmpDbFile.renameTo(new File(AppUtils.dbDirectory, dbName));

        // Errors from dismissing are ignored, so a dialog that is already closed cannot block the
        // reload or the success message.
        try {
            owner.progressDialog.dismiss();
        }
        catch(Exception e) {}
        String date = RadarDatabase.getCurrentDate();
        PreferenceManager.getDefaultSharedPreferences(owner.context).edit().putString(RadarDatabase.versionPrefKey, date).apply();
        RadarDatabase.reload();
        GPSTracker gpsTracker = GPSTracker.instance;
        if(gpsTracker != null) {
            gpsTracker.resetLocationStarted();
        }
        if(owner.handler != null)
            owner.handler.sendEmptyMessage(0);
    }
}
