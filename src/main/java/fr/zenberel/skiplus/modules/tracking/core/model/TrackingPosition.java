/*
 * A single fix built through the five-argument constructor. Afterwards it only exposes getters and
 * has no setters, so a position does not change once it is made.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import java.io.Serializable;

/**
 * One fix of a track, as written to the tracking file and sent to the web service: latitude,
 * longitude, altitude in meters, speed in m/s and time in seconds.
 */
public class TrackingPosition implements Serializable {

	private double lat;
	private double lng;
	private double alt;
	private float s;
	private long t;

	/** For Jackson, which reads tracking files back (through the fields). */
	public TrackingPosition() {
	}

	/**
	 * Latitude comes before longitude and both are doubles, so swapping them still compiles and
	 * goes unnoticed.
	 */
	public TrackingPosition(double lat, double lng, double alt, float s, long t) {
		this.lat = lat;
		this.lng = lng;
		this.alt = alt;
		this.s = s;
		this.t = t;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public double getAlt() {
		return alt;
	}

	public float getS() {
		return s;
	}

	public long getT() {
		return t;
	}

}
