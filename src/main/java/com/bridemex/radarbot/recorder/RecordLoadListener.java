/*
 * Acts on a record picked in the record list dialog: action 1 loads it into the fragment,
 * refreshes graph and labels and reports with a toast; action 2 deletes its file and list entry.
 * The return value tells the dialog whether to close.
 */
package com.bridemex.radarbot.recorder;

import android.util.Log;
import android.widget.Toast;

import com.bridemex.radarwarner.R;

import java.io.File;

class RecordLoadListener implements RecordListDialog.OnRecordActionListener {
    final RecordOpenListener owner;

    RecordLoadListener(RecordOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onRecordAction(RecordListDialog dlg, int position, int action) {
        RecordFile record = owner.owner.savedRecords.get(position);

        switch (action) {


            case 1: // LOAD RECORD
                if (owner.owner.loadRecord(record.fileName)) {
                    owner.owner.updateGraph();
                    owner.owner.updateLabels();
                    // A loaded record already exists on disk, so saving it again is turned off.
                    owner.owner.saveButton.setEnabled(false);
                    app.util.ui.ToastMessage.makeText(owner.owner.getContext(), R.string.record_loaded_ok_msg, Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    app.util.ui.ToastMessage.makeText(owner.owner.getContext(), R.string.record_loaded_error_msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 2: // DELETE RECORD
                String fileName = record.getFilePath();
                Log.d("RECORDER", String.format("Deleted record: %s", fileName));
                new File(fileName).delete();
                owner.owner.savedRecords.remove(position);
                // Disable button if there are no more records
                owner.owner.loadButton.setEnabled(!owner.owner.savedRecords.isEmpty());
                // With two records, deleting one returns false and keeps the dialog open; deleting
                // the last returns true and closes it.
                return owner.owner.savedRecords.isEmpty(); // close dialog if no more items
        }

        // A failed load falls through to here, leaving the dialog open so another record can be
        // picked.
        return false;
    }
}
