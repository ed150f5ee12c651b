/*
 * Read-only serializable record of one day's totals and its track list. It has no setters, so its
 * fields are filled from outside, by deserialization.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ski day as the web service keeps it (GET .../user/{userId}/stat): its totals, in the units the
 * app sends them (meters, m/s, seconds), its points and its tracks.
 */
public class Statistic implements Serializable {

	/**
	 * The date is kept as three separate numbers, not as a date object, and each is 0 until
	 * filled.
	 */
	private int day;
	private int month;
	private int year;
	private long duree;
	private int nbLift;
	private int pointsBadges;
	private int pointsDenivele;
	private int idStation;
	private float dist;
	private double altMax;
	private float speedMax;
	private double denivele;
	/**
	 * Starts as an empty list, so getTracks never returns null on a new object; the getter hands
	 * out this same list, so a caller's changes show in the object.
	 */
	private List<Track> tracks = new ArrayList<Track>();

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public long getDuree() {
		return duree;
	}

	public int getNbLift() {
		return nbLift;
	}

	public int getPointsBadges() {
		return pointsBadges;
	}

	public int getPointsDenivele() {
		return pointsDenivele;
	}

	public int getIdStation() {
		return idStation;
	}

	public float getDist() {
		return dist;
	}

	public double getAltMax() {
		return altMax;
	}

	public float getSpeedMax() {
		return speedMax;
	}

	public double getDenivele() {
		return denivele;
	}

	public List<Track> getTracks() {
		return tracks;
	}
}
