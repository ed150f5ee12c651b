/*
 * One row per user and ski day, with the date kept as separate day, month and year numbers and the
 * day's totals and points as columns. The tracking files of that day arrive through a foreign
 * collection that ORMLite fills from the TrackingFile rows pointing at this statistic. The user
 * side is reached from User.getStatistics.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for one ski day of a user: the day's totals (distance in meters, drop in meters,
 * speeds in m/s), its points and the tracking files recorded that day.
 */
@DatabaseTable
public class Statistic implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Only the user's id is loaded with the row, because this field is not auto-refreshed.
	 */
	@DatabaseField(foreign = true)
	private User user;

	/**
	 * Auto-refreshed, so every loaded day carries its full station at the cost of one more query.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Station station;

	@DatabaseField
	private int day;

	@DatabaseField
	private int month;

	@DatabaseField
	private int year;

	@DatabaseField
	private double denivele;

	/**
	 * distance and maxSpeed are floats, while the altitude values are doubles; keep the setter
	 * types matching when changing them.
	 */
	@DatabaseField
	private float distance;

	@DatabaseField
	private float maxSpeed;

	@DatabaseField
	private double maxAltitude;

	@DatabaseField
	private int nbDown;

	@DatabaseField
	private int pointsBadges;

	@DatabaseField
	private int pointsDenivele;

	/** False until the web service has the day's latest figures. */
	@DatabaseField
	private boolean sent;

	/** Seconds skied that day, as the web service counts them. */
	@DatabaseField
	private long duration;

	/**
	 * Lazily loaded, as ORMLite does by default: iterating it runs a query. On a Statistic built
	 * with new rather than read from the database, it stays null because it has no initializer.
	 */
	@ForeignCollectionField
	private ForeignCollection<TrackingFile> trackings;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public double getDenivele() {
		return denivele;
	}

	public void setDenivele(double denivele) {
		this.denivele = denivele;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public double getMaxAltitude() {
		return maxAltitude;
	}

	public void setMaxAltitude(double maxAltitude) {
		this.maxAltitude = maxAltitude;
	}

	public int getNbDown() {
		return nbDown;
	}

	public void setNbDown(int nbDown) {
		this.nbDown = nbDown;
	}

	public int getPointsBadges() {
		return pointsBadges;
	}

	public void setPointsBadges(int pointsBadges) {
		this.pointsBadges = pointsBadges;
	}

	public int getPointsDenivele() {
		return pointsDenivele;
	}

	public void setPointsDenivele(int pointsDenivele) {
		this.pointsDenivele = pointsDenivele;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	/**
	 * duration has a setter but no getter in this class.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public ForeignCollection<TrackingFile> getTrackings() {
		return trackings;
	}
}
