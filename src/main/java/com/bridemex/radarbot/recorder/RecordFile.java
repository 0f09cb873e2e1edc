/*
 * Describes one saved recording by its file name, display name and start date. The (name, date)
 * constructor names a new file after its date. The file-name constructor reads only the header
 * that RecorderFragment.saveRecord writes first, which is a version byte, the date in epoch
 * milliseconds and the UTF name, and skips the samples. A header that can't be read leaves name
 * and date null, and getTitle then returns null. Both date formats are created on first use and
 * kept in static fields.
 */
package com.bridemex.radarbot.recorder;

import com.bridemex.radarbot.RadarApp;
import com.bridemex.radarwarner.R;

import app.util.StringUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordFile implements Comparable<RecordFile> {

	private static SimpleDateFormat displayDateFormat;
	private static SimpleDateFormat fileDateFormat;

	public String fileName;
	private Date date;
	private String name;

	public static SimpleDateFormat getDisplayDateFormat() {
		if (displayDateFormat == null) {
			displayDateFormat = new SimpleDateFormat(
					RadarApp.getAppContext().getString(R.string.date_format), Locale.US);
		}
		return displayDateFormat;
	}

	public static SimpleDateFormat getFileDateFormat() {
		if (fileDateFormat == null) {
			fileDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US);
		}
		return fileDateFormat;
	}

	public RecordFile(String name, Date date) {
		this.fileName = buildFileName(date);
		this.name = name;
		this.date = date;
	}

	public RecordFile(String fileName) {
		String path = buildFilePath(fileName);
		try (DataInputStream stream= new DataInputStream(new FileInputStream(path))) {
			this.fileName = fileName;
			// Versión del formato
			stream.read();
			// The version byte read just before is not checked, so any value is accepted.
			long time = stream.readLong();
			date = new Date(time);
			name = stream.readUTF();
			stream.close();
		} catch (IOException e) {
		}
	}

	public String getTitle() {
		return buildTitle(name, date);
	}

	public String getFilePath() {
		return buildFilePath(fileName);
	}

	public static String buildTitle(String name, Date date) {
		if (name == null || date == null) {
			return null;
		}
		SimpleDateFormat dateFormat = getDisplayDateFormat();
		return StringUtils.format("", dateFormat.format(date), name);
	}

	public static String buildFileName(Date date) {
		SimpleDateFormat dateFormat = getFileDateFormat();
		return dateFormat.format(date) + ".rec";
	}

	public static String buildFilePath(String fileName) {
		return String.format("", RecordFile.getRecordsDir(), fileName);
	}

	public static String getRecordsDir() {
		return String.format("%s/records", RadarApp.getAppContext().getFilesDir().toString());
	}

	/**
	 * Needs a non-null date on both sides; loadRecordList keeps records with a null title, and so
	 * any null date, out of the list it sorts.
	 */
	@Override
	public int compareTo(RecordFile record) {
		return date.compareTo(record.date);
	}
}
