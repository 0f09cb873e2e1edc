/*
 * Orders saved records by date, oldest first, by delegating to RecordFile.compareTo.
 */
package com.bridemex.radarbot.recorder;

import java.util.Comparator;

class RecordComparator implements Comparator<RecordFile> {

	final RecorderFragment owner;

	RecordComparator(RecorderFragment owner) {
		this.owner = owner;
	}

	@Override
	public int compare(RecordFile lhs, RecordFile rhs) {
		return lhs.compareTo(rhs);
	}
}
