/*
 * Starts a Firebase Storage download of the radar file for the current suffix into a .tmp file in
 * the database directory, with a horizontal progress dialog when built from an AdsActivity. The
 * constructor logs an updateDatabase analytics event and prepares the dialog. downloadDatabase
 * then shows the dialog, builds the storage path and attaches success, failure and progress
 * listeners, each of which receives this object. An exception while setting up the task dismisses
 * the dialog and sends message 2 to the handler, the code DownloadResultHandler shows as a
 * connection error.
 */
package com.bridemex.radarbot;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import java.io.File;

/**
 * Downloads the latest version of the database from the server
 * into a temporary file.
 */

public class DatabaseDownloader {

    /**
     * Returned by getTag and used as the tag for crash log lines.
     */
    private static final String TAG = "";

    /**
     * Set only when the context is an AdsActivity, so progressDialog is built only in that case
     * and stays null otherwise.
     */
    private AdsActivity activity;
    ProgressDialog progressDialog;
    Handler handler;
    Context context;

    public DatabaseDownloader(Context context, Handler handler) {

        this.handler = handler;
        this.context = context;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("updateDatabase", null);

        if (context != null)
        if (context instanceof AdsActivity)
            activity = (AdsActivity)context;

        if (activity != null) {
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(this.context.getString(R.string.actualizando_bd));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
    }

    static String getTag() { return TAG; }

    /**
     * Checked before showing the dialog, because showing a window for a finishing or destroyed
     * activity can fail.
     */
    final boolean isActivityAlive() { return activity != null && !activity.isFinishing() && !activity.wasDestroyed(); }

    public void downloadDatabase() {

        // The show call is still wrapped because the activity can finish after the check. Any
        // error is ignored and the download goes on without a dialog.
        if (isActivityAlive())
        try {
            progressDialog.show();
        } catch(Exception e) {}

        // Create a storage reference from our app
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance("gs://radar-data.example");

        // Download retries give up after 10000 ms, which is 10 s.
        firebaseStorage.setMaxDownloadRetryTimeMillis(10000l);
        StorageReference storageRef = firebaseStorage.getReference();
        StorageReference pathReference = storageRef.child("radars_v2/radars_" + AppUtils.radarsFileSuffix + "");
        try {
            String currDbName = RadarDatabase.getCurrentDbFileName();
            // Writing to a .tmp name leaves the current database file untouched while the download
            // runs. For a current name X, the target is X.tmp in dbDirectory.
            File localFile = new File(AppUtils.dbDirectory, currDbName+".tmp");

            FileDownloadTask downloadTask = pathReference.getFile(localFile);
            // Each listener gets this object, so it can reach the dialog, the handler and
            // isActivityAlive.
            downloadTask.addOnSuccessListener(new DownloadSuccessListener(this));
            downloadTask.addOnFailureListener(new DownloadFailureListener(this));
            downloadTask.addOnProgressListener(new DownloadProgressListener(this));
        } catch (Exception e) {

            CrashReporter.CrashLog.logTagged(TAG, "exception");
            CrashReporter.recordException(e);

            // The null checks cover a context that was not an AdsActivity and a caller that passed
            // no handler.
            if (progressDialog != null) progressDialog.dismiss();
            if (handler != null) handler.sendEmptyMessage(2);
        }
    }


}
