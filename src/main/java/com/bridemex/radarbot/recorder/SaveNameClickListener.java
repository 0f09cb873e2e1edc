/*
 * Handles the OK button of the name dialog. The trimmed input becomes recordName, or the no-name
 * string when it is blank, and the recording is saved under a file name built from recordDate. On
 * success the labels and graph are refreshed, a matching RecordFile is added to savedRecords and
 * the list re-sorted, and saving is disabled. A toast reports either outcome.
 */
package com.bridemex.radarbot.recorder;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.bridemex.radarwarner.R;

import app.util.ui.ToastMessage;

class SaveNameClickListener implements DialogInterface.OnClickListener {

	final EditText nameInput;
	final RecorderFragment owner;

	SaveNameClickListener(RecorderFragment owner, EditText nameInput) {
		this.owner = owner;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();
		owner.recordName = name;
		if (owner.recordName.isEmpty()) {
			owner.recordName = owner.getString(R.string.nonamed_record);
		}

		// Guardar
		String fileName = RecordFile.buildFileName(owner.recordDate);
		if (owner.saveRecord(fileName)) {
			owner.updateGraph();
			owner.updateLabels();
			RecordFile record = new RecordFile(owner.recordName, owner.recordDate);
			owner.savedRecords.add(record);
			owner.sortRecords();
			owner.saveButton.setEnabled(false);
			ToastMessage.make(owner.getContext(), R.string.record_saved_ok_msg, Toast.LENGTH_SHORT).show();
		}
		else {
			ToastMessage.make(owner.getContext(), R.string.record_saved_error_msg, Toast.LENGTH_SHORT).show();
		}
	}
}
