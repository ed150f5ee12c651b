/*
 * Read-only latitude and longitude pair; with no setters, the values come only from
 * deserialization, else 0.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;

/**
 * One point of a station's shape, as the web service sends it.
 */
public class Location implements Serializable {

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
