/*
 * Holds one forecast: its date and its list of zones. Weather keeps these in a list and reads the
 * zones of entry 0 for getZone().
 */
package fr.zenberel.modules.mountainweather.core.model;

import java.util.List;

import org.joda.time.DateTime;

public class Forecats {
	private DateTime dateInfo;
	private List<Zone> zones;

	public Forecats() {
	}

	public Forecats(DateTime info, List<Zone> zones) {
		this.dateInfo = info;
		// The list is stored by reference, so later changes to the caller's list show through
		// getZones.
		this.zones = zones;
	}

	public DateTime getDateInfo() {
		return dateInfo;
	}

	public void setDateInfo(DateTime dateInfo) {
		this.dateInfo = dateInfo;
	}

	public List<Zone> getZones() {
		return zones;
	}

	public void setZones(List<Zone> zones) {
		this.zones = zones;
	}

}
