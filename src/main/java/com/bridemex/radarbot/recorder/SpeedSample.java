/*
 * One speed reading in metres per second with its time and position, plus the binary form used
 * inside record files. write and the stream constructor mirror each other: time as epoch
 * milliseconds, speed, latitude and longitude, 28 bytes per sample. Other Location data is not
 * written.
 */
package com.bridemex.radarbot.recorder;

import android.location.Location;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class SpeedSample {

	float speed;
	Date time;
	Location location;

	public SpeedSample(float speed, Date time, Location location) {
		this.speed = speed;
		this.time = time;
		this.location = location;
	}

	public void write(DataOutputStream stream) throws IOException {
		stream.writeLong(time.getTime());
		stream.writeFloat(speed);
		stream.writeDouble(location.getLatitude());
		stream.writeDouble(location.getLongitude());
	}

	public SpeedSample(DataInputStream stream) throws IOException {
		time = new Date(stream.readLong());
		speed = stream.readFloat();
		Location location = new Location("");
		location.setLatitude(stream.readDouble());
		location.setLongitude(stream.readDouble());
		this.location = location;
	}
}
