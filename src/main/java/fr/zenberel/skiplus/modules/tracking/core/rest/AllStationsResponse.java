/*
 * Target for the stations answer. The list starts empty and the timestamp stays 0 when nothing
 * writes these fields, since neither has a setter.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET .../stations/{timestamp}: the stations changed since the timestamp sent (none when
 * nothing changed) and the timestamp to send next time.
 */
public class AllStationsResponse {

	private long timestamp;

	private List<Station> stations = new ArrayList<Station>();

	public long getTimestamp() {
		return timestamp;
	}

	public List<Station> getStations() {
		return stations;
	}
}
