/*
 * Serializable holder for one tracking record: a station id, a from-SkiPlus flag defaulting to 1
 * like ConfigHelper's, a timestamp and a list of positions.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tracking implements Serializable {

	/**
	 * id de la station
	 */
	private int idStation = 0;

	/**
	 * données venant de SkiPlus
	 */
	private int fromSkiplus = 1;
	private long timestamp = 0;

	/**
	 * liste des positions
	 */
	private List<TrackingPosition> track = new ArrayList<TrackingPosition>();

	/**
	 * Returns the list itself, not a copy, so changes made by the caller change this Tracking;
	 * after setTrack(null) this returns null.
	 */
	public List<TrackingPosition> getTrack() {
		return track;
	}

	public void setTrack(List<TrackingPosition> track) {
		this.track = track;
	}

	public int getIdStation() {
		return idStation;
	}

	public void setIdStation(int idStation) {
		this.idStation = idStation;
	}

	public int getFromSkiplus() {
		return fromSkiplus;
	}

	public void setFromSkiplus(int fromSkiplus) {
		this.fromSkiplus = fromSkiplus;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
