/*
 * Screen that records speed over time, shows it as labels and a graph, and saves or reloads
 * recordings as files. onCreateView binds views and click listeners, and onActivityCreated creates
 * the sample and record lists and scans the records folder. startRecording registers
 * LocationReceiver, which appends to samples and updates the statistics fields; stopRecording
 * unregisters it. Saving goes from showNameDialog through SaveNameClickListener into saveRecord,
 * and loadRecord reads the same layout back. Interstitial ads are fetched by loadAd and shown by
 * showAd, coordinated through adLoading and adReady.
 */
package com.bridemex.radarbot.recorder;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.InterstitialAd;
import com.bridemex.radarbot.Ads.AdConfig;
import com.bridemex.radarbot.AppSettings;
import com.bridemex.radarbot.AppUtils;
import com.bridemex.radarbot.BaseFragment;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class RecorderFragment extends BaseFragment {

	private final static float ANGLE_45_RAD = (float) Math.toRadians(45);

	static RecorderFragment current = null;
	ArrayList<SpeedSample> samples; // Muestras capturadas
	ArrayList<SpeedSample> optimizedSamples; // Muestras optimizadas para mostrar en la gráfica
	boolean recording;
	boolean paused;
	Date recordDate;
	String recordName;
	/**
	 * Epoch milliseconds of the last stored sample; LocationReceiver measures each distance step
	 * from here.
	 */
	long lastStepTime = 0;
	/**
	 * These speeds keep the units of Location.getSpeed, metres per second, and updateLabels
	 * converts them through RadarDatabase for display.
	 */
	float currentSpeed;
	float minSpeed;
	float maxSpeed;
	float averageSpeed;
	/**
	 * Metres, summed by LocationReceiver from speed times seconds; saveRecord does not store it.
	 */
	float distance;
	ArrayList<RecordFile> savedRecords;
	TextView currentSpeedLabel;
	TextView unitLabel;
	TextView averageSpeedLabel;
	TextView maxSpeedLabel;
	RecorderGraphView graphView;
	TextView titleLabel;
	ImageButton recordButton;
	ImageButton pauseButton;
	AppCompatButton loadButton;
	AppCompatButton saveButton;
	View.OnClickListener recordClickListener = new RecordToggleListener(this);
	View.OnClickListener pauseClickListener = new RecordPauseListener(this);
	View.OnClickListener loadClickListener = new RecordOpenListener(this);
	View.OnClickListener saveClickListener = new RecordSaveListener(this);

	InterstitialAd interstitialAd = null;
	/**
	 * adLoading blocks a second request while one is in flight, and adReady marks a loaded ad that
	 * showAd has not used yet; InterstitialAdListener sets both.
	 */
	boolean adLoading = false;
	boolean adReady = false;

	BroadcastReceiver locationReceiver = new LocationReceiver(this);

	/**
	 * Runs at most one request at a time and none while an ad is waiting. The ad object is built
	 * once and reused, but each request gets a new listener because the previous one detaches
	 * itself after a successful load.
	 */
	final void loadAd() {
		if (adLoading || adReady || !AppUtils.adsEnabled()) {
			return;
		}

		adLoading = true;

		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(getContext());
			interstitialAd.setAdUnitId(AppUtils.getAdUnitId(AdConfig.isUseInterstitialGoogleIa() ? ""
					: ""));
		}

		InterstitialAdListener listener = new InterstitialAdListener(this);
		interstitialAd.setAdListener(listener);
		interstitialAd.loadAd(AppUtils.newAdRequestBuilder().build());
	}

	/**
	 * Rebuilds savedRecords from the .rec files in the records folder, reading only each header,
	 * then sorts them by date. listFiles returns null when the folder doesn't exist yet, as before
	 * the first save, which leaves the list empty.
	 */
	private void loadRecordList() {
		savedRecords.clear();
		File dir = new File(RecordFile.getRecordsDir());
		File[]files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String fileName = f.getName();
				if (!fileName.endsWith(".rec")) {
					continue;
				}
				RecordFile record = new RecordFile(fileName);
				// A record that can't be read has no title and is left out
				if (record.getTitle() != null)
					savedRecords.add(record);
			}
			sortRecords();
		}
	}

	/**
	 * Fills optimizedSamples with at most 300 evenly spaced samples for the graph. Example: 750
	 * samples give a step of 2.5 and indexes 0, 3, 5, 8 … 748; the last index, round(299 × size /
	 * 300), stays below size for any size over 300.
	 */
	private void optimizeSteps() {
		optimizedSamples.clear();
		if (samples == null) {
			return;
		}

		final int kMaxSamples = 300;
		if (samples.size() > kMaxSamples) {
			float prec = samples.size() / (float) kMaxSamples;
			for (int n = 0; n < kMaxSamples; n++) {
				int i = Math.round(n * prec);
				optimizedSamples.add(samples.get(i));
			}
			Log.d("RECORDER", String.format("optimizeSteps: %d -> %d", samples.size(), optimizedSamples.size()));
		}
		else {
			optimizedSamples.addAll(samples);
		}
	}

	/**
	 * Rebuilds the graph data and redraws it with the current speed-alert value as marker;
	 * graphView must already be bound by onCreateView.
	 */
	final void updateGraph() {
		optimizeSteps();
		graphView.setMarker(AppSettings.getInstance().getSpeedAlertValue());
		graphView.setItems(optimizedSamples);
	}

	/**
	 * Starts a fresh recording dated now with no name, so buildTitle gives a null title until it
	 * is named. lastStepTime is left alone because LocationReceiver sets it from the first sample
	 * once samples is empty.
	 */
	private void resetRecording() {
		recordDate = new Date();
		recordName = null;
		samples.clear();
		optimizedSamples.clear();
		currentSpeed = 0;
		averageSpeed = 0;
		minSpeed = 0;
		maxSpeed = 0;
		distance = 0;
	}

	/**
	 * Shows the ad only once one has loaded, and clears adReady so loadAd may fetch the next one.
	 */
	final void showAd() {
		if (adReady) {
			interstitialAd.show();
			adReady = false;
		}
	}

	/**
	 * Only the OK button saves, through SaveNameClickListener; Cancel just closes the dialog.
	 */
	final void showNameDialog() {
		// Pedir nombre para el registro.
		EditText dlgInput = new EditText(getContext());
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.enter_record_name);
		builder.setView(dlgInput);
		builder.setPositiveButton(R.string.ok, new SaveNameClickListener(this, dlgInput));
		builder.setNegativeButton(R.string.cancel, null);
		builder.setOnDismissListener(new RecordDismissListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final void sortRecords() {
		Collections.sort(savedRecords, new RecordComparator(this));
	}

	/**
	 * Ignored while already recording. Clears the previous data, disables load and save while
	 * recording runs, and registers the same receiver for both GPS update actions.
	 */
	final void startRecording() {
		if (recording) {
			return;
		}
		recording = true;
		resetRecording();
		updateGraph();
		updateLabels();
		recordButton.setImageResource(R.drawable.bt_stop);
		pauseButton.setEnabled(true);
		loadButton.setEnabled(false);
		saveButton.setEnabled(false);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationReceiver, new IntentFilter("GPSLocationUpdateMessage"));
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationReceiver, new IntentFilter("GPSLocationBackgroundUpdateMessage"));
	}

	/**
	 * Also clears paused so the next start isn't paused. One unregisterReceiver call removes the
	 * receiver for both actions registered in startRecording. Save is enabled only if something
	 * was sampled.
	 */
	final void stopRecording() {
		if (!recording) {
			return;
		}
		recording = false;
		paused = false;
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationReceiver);
		recordButton.setImageResource(R.drawable.bt_rec);
		pauseButton.setEnabled(false);
		loadButton.setEnabled(!savedRecords.isEmpty());
		saveButton.setEnabled(!samples.isEmpty());
		updateGraph();
	}


	/**
	 * The current speed is converted and truncated to an int, while average and max go through
	 * formatSpeed. Colouring applies only with a fixed alert at a nonzero index and compares the
	 * converted speed with the alert value; for example 87.6 against 80 turns speed and unit red.
	 * Otherwise the colours keep whatever was last set.
	 */
	final void updateLabels() {
		RadarDatabase db = RadarDatabase.getInstance();
		titleLabel.setText(RecordFile.buildTitle(recordName, recordDate));
		int currVel = (int) db.convertSpeed(currentSpeed);
		currentSpeedLabel.setText("" + currVel);
		averageSpeedLabel.setText(db.formatSpeed(averageSpeed));
		maxSpeedLabel.setText(db.formatSpeed(maxSpeed));
		unitLabel.setText(db.getSpeedUnit());
		AppSettings appSettings = AppSettings.getInstance();
		if (appSettings.fixedSpeedAlert && appSettings.speedAlertIndex != 0) {
			int color = db.convertSpeed(currentSpeed) > appSettings.getSpeedAlertValue() ? Color.RED : Color.WHITE;
			currentSpeedLabel.setTextColor(color);
			unitLabel.setTextColor(color);
		}
	}


	//========================================================
	// OVERRIDES
	//========================================================

	@Override
	public void markShown() {
		super.markShown();
		updateGraph();
		updateLabels();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A fragment destroyed in the middle of a recording still has the receiver registered, so
		// it is removed here.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationReceiver);
	}

	//========================================================
	// Guardar y recuperar registros.
	//========================================================

	boolean saveRecord(String fileName) {
		// Writes the layout that loadRecord and RecordFile read: version byte 1, the date as epoch
		// milliseconds, the UTF name, min, max and average speed as floats, the sample count, then
		// each sample through SpeedSample.write. recordName must be non-null, because writeUTF
		// can't write null. mkdirs creates the records folder on the first save.
		new File(RecordFile.getRecordsDir()).mkdirs();
		File fileRecord = new File(RecordFile.buildFilePath(fileName));
		try (DataOutputStream stream= new DataOutputStream(new FileOutputStream(fileRecord))) {
			int ver = 1;
			stream.write(ver);
			stream.writeLong(recordDate.getTime());
			stream.writeUTF(recordName);
			stream.writeFloat(minSpeed);
			stream.writeFloat(maxSpeed);
			stream.writeFloat(averageSpeed);
			stream.writeInt(samples.size());
			for (SpeedSample sample : samples) {
				sample.write(stream);
			}
			stream.close();

			Log.d("RECORDER", String.format("Record saved: %s", fileRecord.toString()));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// No partial record is left
			fileRecord.delete();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance replaces the one held in the static field.
		current = this;
	}

	/**
	 * Reads back what saveRecord wrote, skipping the version byte, and replaces samples and the
	 * min, max and average fields; distance, currentSpeed and the labels are left unchanged. If a
	 * read fails, the fields read before the error keep their new values and the method returns
	 * false.
	 */
	boolean loadRecord(String fileName) {
		File fileRecord = new File(RecordFile.buildFilePath(fileName));
		try (DataInputStream stream= new DataInputStream(new FileInputStream(fileRecord))) {
			// Versión del formato
			stream.read();
			recordDate = new Date(stream.readLong());
			recordName = stream.readUTF();
			minSpeed = stream.readFloat();
			maxSpeed = stream.readFloat();
			averageSpeed = stream.readFloat();
			int sampleCount = stream.readInt();
			samples.clear();
			for (int i = 0; i < sampleCount; i++) {
				SpeedSample sample = new SpeedSample(stream);
				samples.add(sample);
			}
			stream.close();
			optimizeSteps();

			Log.d("RECORDER", String.format("Record loaded: %s", fileRecord.toString()));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Pause and save start disabled; load is set later in onActivityCreated, once savedRecords
		// exists.
		View root = inflater.inflate(R.layout.recorder, container, false);
		currentSpeedLabel = root.findViewById(R.id.currentSpeedText);
		unitLabel = root.findViewById(R.id.unitVelocity);
		averageSpeedLabel = root.findViewById(R.id.averageSpeedText);
		maxSpeedLabel = root.findViewById(R.id.maxSpeedText);
		graphView = root.findViewById(R.id.graphView);
		titleLabel = root.findViewById(R.id.titleLabel);
		recordButton = root.findViewById(R.id.recordButton);
		pauseButton = root.findViewById(R.id.pauseButton);
		loadButton = root.findViewById(R.id.loadButton);
		saveButton = root.findViewById(R.id.saveButton);

		recordButton.setOnClickListener(recordClickListener);
		pauseButton.setEnabled(false);
		pauseButton.setOnClickListener(pauseClickListener);
		loadButton.setOnClickListener(loadClickListener);
		saveButton.setOnClickListener(saveClickListener);
		saveButton.setEnabled(false);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The lists are created here, so any method that touches samples or savedRecords depends
		// on this having run. The load button call depends on onCreateView having bound it first.
		super.onActivityCreated(savedInstanceState);
		recording = false;
		paused = false;
		samples = new ArrayList<>();
		optimizedSamples = new ArrayList<>();
		savedRecords = new ArrayList<>();
		resetRecording();
		loadRecordList();
		loadButton.setEnabled(!savedRecords.isEmpty());
	}
}
