/*
 * Turns the server's update-check reply into an action code for the callback. The code is 2 for a
 * failed request or an unreadable reply, 3 when no update is needed and 4 when a newer version
 * exists. A non-null result marks a failed request, and json is read only when result is null.
 * Depending on mode and flags, outcomes are also shown as toasts or as dialogs on the current
 * AdsActivity. Dialog button listeners get this handler as their owner; the cancel button reads
 * its callback.
 */
package com.bridemex.radarbot;

import android.widget.Toast;

import com.bridemex.radarwarner.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.HttpResult;
import app.util.ui.ToastMessage;

final class UpdateResponseHandler implements ServerApi.ResponseCallback
{
    final AppUtils.ActionCallback callback;
    /**
     * Flag bits: 1 shows a toast on error and on no update, 8 uses a toast instead of a dialog for
     * the missing database, 0x10 in mode 0 offers a retry dialog on failure, and 0x20 adds a
     * cancel button to that dialog.
     */
    final int mode, flags;

    UpdateResponseHandler(AppUtils.ActionCallback callback, int mode, int flags) {
        this.callback = callback;
        this.mode = mode;
        this.flags = flags;
    }
    @Override
    public void onResponse(JSONObject json, HttpResult result) {
        if(result != null) { // No hubo conexion
            // Example: mode 0 with flags 0x31 shows the retry dialog with Cancel and skips both
            // the error toast and the immediate callback; pressing Cancel then reports 2.
            if( (flags & 0x10) != 0 && mode == 0 ) {
                if(AdsActivity.isActivityAlive(AdsActivity.getInstance())) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AdsActivity.getInstance());
                    builder.setTitle(R.string.sin_conexion);
                    builder.setMessage(R.string.err_internet);
                    // The dialog cannot be cancelled, so the user must press a button to leave it.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.retry, new ConfirmDialogClickListener(this));
                    if( (flags & 0x20) != 0 )
                        builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
                    builder.show();
                }
            }
            else {
                // This branch is reached for any mode other than 0 or when flag 0x10 is clear: it
                // shows an optional error toast, then reports 2.
                if ((flags & 1) != 0) {
                    ToastMessage.makeText(AdsActivity.getInstance(), R.string.bb_down_err, Toast.LENGTH_LONG).show();
                }

                if (callback != null)
                    callback.onAction(2);
            }
            return;
        }

        try {
            // A non-zero new_version means an update exists; a missing or non-numeric key throws
            // JSONException, which is reported as 2.
            boolean newAvailable = json.getInt("new_version") != 0;
            if (newAvailable) { // Si hay actualización
                if (callback != null)
                    callback.onAction(4);
                return;
            }

            // Flag 4 in mode 0 reports a missing database, as a toast when flag 8 is set and as a
            // dialog otherwise, then calls back with 3 (at once after the toast, on OK after the
            // dialog) and returns.
            if( mode == 0 && (flags & 4) != 0 ) {
                if( (flags & 8) != 0 ) {
                    ToastMessage.makeText(RadarApp.getAppContext(), R.string.bb_no_database, Toast.LENGTH_LONG).show();
                    if (callback != null)
                        callback.onAction(3);
                }
                else {
                    if (AdsActivity.isActivityAlive(AdsActivity.getInstance())) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AdsActivity.getInstance());
                        builder.setTitle(R.string.warning);
                        builder.setMessage(R.string.bb_no_database);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.ok, new ModeDialogClickListener(this));
                        androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }

                return;
            }
            // The plain no-update outcome, which is also the path for mode 0 when flag 4 is clear.
            if ( (flags & 1) != 0 )
                ToastMessage.makeText(AdsActivity.getInstance(), R.string.bb_no_update, Toast.LENGTH_LONG).show();

            // Si no hay actualización
            if (callback != null)
                callback.onAction(3);
        }
        catch (JSONException e) {
            if (callback != null)
                callback.onAction(2);
        }
    }
}
