/*
 * Handles database download results on this handler's thread. It shows a toast chosen by the
 * result code, and code 0 also refreshes the version summary on the owner's update preference.
 * After any message, it reloads RadarDatabase if the current database file is missing, then resets
 * the live settings screen.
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

class DownloadHandler extends Handler {
    final RadarSettingsFragment owner;

    DownloadHandler(RadarSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Context ctx = RadarApp.getAppContext();
        // Codes other than 0, 1 and 2 show no toast, but still run the file check and reset below.
        switch (msg.what) {
            case 1:
                ToastMessage.makeText(ctx, ctx.getString(R.string.bb_down_cancel), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                ToastMessage.makeText(ctx, ctx.getString(R.string.bb_down_err), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                ToastMessage.makeText(ctx, ctx.getString(R.string.bb_down_ok), Toast.LENGTH_SHORT).show();
                owner.updateDbPref.setSummary(RadarDatabase.getInstance().getDbVersionText());
                break;
        }

        String code = RadarDatabase.getCurrentDbFileName();
        // The path is the database directory joined directly with the current file name, so the
        // directory string must carry its own separator.
        String databasePath = AppUtils.dbDirectory + code;
        File databaseFile = new File(databasePath);
        if (!databaseFile.exists()) {
            RadarDatabase.reload();
        }

        // The static instance is read fresh here and skipped when null.
        RadarSettingsFragment settingsFragment = RadarSettingsFragment.instance;
        if (settingsFragment != null) {
            settingsFragment.resetAll();
        }
    }
}
