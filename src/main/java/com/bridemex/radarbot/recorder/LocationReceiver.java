/*
 * Turns each GPS location broadcast into a speed sample in metres per second and folds it into
 * RecorderFragment's current, minimum, maximum and average speed and its distance. A sample is
 * stored only when its rounded speed differs from the last stored one, and that is also when the
 * distance covered at the previous speed is credited. Labels and graph are redrawn after every
 * accepted reading.
 */
package com.bridemex.radarbot.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.bridemex.radarbot.database.RadarDatabase;

import java.util.Date;

class LocationReceiver extends BroadcastReceiver {

	private final RecorderFragment owner;

	LocationReceiver(RecorderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!owner.recording || owner.paused) {
			return;
		}
		Location location = intent.getParcelableExtra("GPSLocationExtra");
		if (location == null) {
			return;
		}

		// Obtener velocidad.
		float newSpeed = (float) 0.0;
		if (location.getSpeed() > 0.0) {
			newSpeed = location.getSpeed();
		}
		Date time = new Date(location.getTime());

		// Guardar muestra.
		SpeedSample newSample = new SpeedSample(newSpeed, time, location);

		// Procesar datos.
		//---------------------------------------------
		owner.currentSpeed = newSample.speed;
		// An empty sample list means this is the first reading of the recording, so it sets the
		// minimum whatever value was left from before.
		if (owner.currentSpeed < owner.minSpeed || owner.samples.isEmpty()) {
			owner.minSpeed = owner.currentSpeed;
		}
		if (owner.currentSpeed > owner.maxSpeed) {
			owner.maxSpeed = owner.currentSpeed;
		}
		Log.d("RECORDER", RadarDatabase.getInstance().formatSpeed(owner.currentSpeed));

		// Calcular promedio.
		if (owner.samples.isEmpty()) {
			owner.samples.add(newSample);
			owner.lastStepTime = newSample.time.getTime();
			owner.averageSpeed = newSample.speed;
		}
		else {
			// Obtener ultima velocidad.
			SpeedSample lastSample = owner.samples.get(owner.samples.size() - 1);

			// Calcular tiempo total.
			double totalTime = (newSample.time.getTime() - owner.samples.get(0).time.getTime()) / 1000.0;

			// Agregar muestra y actualizar distancia solo si hay un cambio de velocidad.
			double dx = 0;
			// dt runs from the last speed change, not from the last reading, so readings whose
			// rounded speed is unchanged stretch one step. Example: 10 m/s at 0 s, 10.2 at 2 s and
			// 12 at 4 s give a pending 20 m at 2 s (average 20/2 = 10), then credit 10 × 4 = 40 m
			// at 4 s (average 40/4 = 10).
			double dt = (newSample.time.getTime() - owner.lastStepTime) / 1000.0;
			double stepDistance = lastSample.speed * dt;
			if (Math.round(newSample.speed) != Math.round(lastSample.speed)) {
				owner.distance += stepDistance;
				owner.lastStepTime = newSample.time.getTime();

				// Agregar muestra
				owner.samples.add(newSample);
			}
			else {
				// Distancia aún no acumulada desde el último cambio de velocidad
				dx = stepDistance;
			}

			// Actualizar velocidad promedio.
			owner.averageSpeed = (float) ((owner.distance + dx) / totalTime);
		}

		owner.updateLabels();
		if (owner.samples.size() % 1 == 0) {
			owner.updateGraph();
		}
	}
}
