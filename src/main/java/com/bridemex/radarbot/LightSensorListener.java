/*
 * Feeds ambient light readings from the sensor into the fragment's lightLevel field; changes in
 * accuracy are ignored.
 */
package com.bridemex.radarbot;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorListener implements SensorEventListener {
    final RadarMainFragment fragment;
    LightSensorListener(RadarMainFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from any other sensor type are dropped, so only light readings reach the
        // fragment.
        if(event.sensor.getType() != Sensor.TYPE_LIGHT) return;
        // Stores the light sensor reading, in lux, into the lightLevel field.
        fragment.lightLevel = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
