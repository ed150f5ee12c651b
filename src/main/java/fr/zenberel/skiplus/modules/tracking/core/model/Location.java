/*
 * Stores one latitude and longitude pair, tied to its station by the station's id, and read and
 * written through ORMLite.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for one point of a station's shape (the outline of its ski area).
 */
@DatabaseTable
public class Location implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private double latitude;

	@DatabaseField
	private double longitude;

	/**
	 * Not auto-refreshed, so a point loaded from the database holds a Station with only its id
	 * filled in.
	 */
	@DatabaseField(foreign = true)
	private Station station;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setStation(Station station) {
		this.station = station;
	}
}
