/*
 * Turns a download result message into user feedback and follow-up work. When a context is
 * present, it shows a short toast for code 0 (done), 1 (cancelled) or 2 (connection error). It
 * then reloads the radar database if the current file is missing and passes the message on to the
 * callback. With no callback, it resets the GPS tracker's location start instead, if a tracker
 * exists.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.ui.ToastMessage;

import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import java.io.File;

final class DownloadResultHandler extends Handler {
    final Context context; final AppUtils.DownloadCallback callback;

    DownloadResultHandler(Context context, AppUtils.DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (context != null) {
            // Other codes show no toast but still go through the reload and callback steps below.
            switch (msg.what) {
                case 0:
                    CrashReporter.CrashLog.logTagged("", "MSG_DOWNLOAD_OK");
                    ToastMessage.makeText(context,
                            context.getString(R.string.bb_down_ok), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    CrashReporter.CrashLog.logTagged("", "MSG_ERROR_CONNECT");
                    ToastMessage.makeText(context,
                                context.getString(R.string.bb_down_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:
                    CrashReporter.CrashLog.logTagged("", "MSG_DOWNLOAD_CANCEL");
                    ToastMessage.makeText(context,
                                context.getString(R.string.bb_down_cancel), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }

        // Runs for every message, with or without a context, so a failed or cancelled download
        // that left no database file still calls reload.
        File currDbExists = new File(AppUtils.dbDirectory + RadarDatabase.getCurrentDbFileName());
        if (!currDbExists.exists()) RadarDatabase.reload();
        // With a callback set, the tracker reset below is skipped and the callback decides what
        // follows.
        if (callback != null) callback.onMessage(msg);
        else {
            GPSTracker tracker = GPSTracker.instance;
            if (tracker != null)
                tracker.resetLocationStarted();
        }
    }
}
