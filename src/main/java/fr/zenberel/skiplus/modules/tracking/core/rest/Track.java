/*
 * One track reference holding only its start timestamp; it is read-only and 0 until deserialized.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;

/**
 * A tracking file the web service holds for a ski day, named by its start time in seconds.
 */
public class Track implements Serializable {

	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}
}
