/*
 * Persists one station as an ORMLite table row with a caller-assigned id, holding its name,
 * position, per-platform app identifiers and links, images, and several integer and boolean
 * settings. Its outline is a collection of Location rows that refer back to the station, which
 * ORMLite fills on load. Apart from that collection the class is a plain bean of getters and
 * setters.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Station implements Serializable {

	/**
	 * Primary key with id = true, so it is not generated and must be set before the row is
	 * created; Badge and Challenge rows refer to stations by this value.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField(canBeNull = true)
	private String description;

	/**
	 * Latitude and longitude are boxed Double values, so a missing position reads back as null and
	 * callers must check before unboxing.
	 */
	@DatabaseField(canBeNull = true)
	private Double latitude;

	@DatabaseField(canBeNull = true)
	private Double longitude;

	/**
	 * As a primitive float this is 0 by default and can never be null on the object; favorite,
	 * videoRFID and photoRFID are primitives too.
	 */
	@DatabaseField(canBeNull = true)
	private float altitude;

	/**
	 * ORMLite fills this with the Location rows whose foreign field points to this station; it is
	 * null on a Station built in code.
	 */
	@ForeignCollectionField
	private ForeignCollection<Location> shape;

	@DatabaseField(canBeNull = true)
	private String appIdiPhone;

	@DatabaseField(canBeNull = true)
	private String appUrliPhone;

	@DatabaseField(canBeNull = true)
	private String appIdAndroid;

	@DatabaseField(canBeNull = true)
	private String appUrlAndroid;

	@DatabaseField(canBeNull = true)
	private String idFlux;

	@DatabaseField(canBeNull = true)
	private String image;

	@DatabaseField(canBeNull = true)
	private String urlImageApplication;

	@DatabaseField
	private int gestionRFID;

	@DatabaseField(canBeNull = true)
	private boolean favorite;

	@DatabaseField
	private boolean fictive;

	@DatabaseField(canBeNull = true)
	private int videoRFID;

	@DatabaseField(canBeNull = true)
	private int photoRFID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	/**
	 * Returns the live collection, which may be null; iterating a lazy ORMLite collection reads
	 * from the database.
	 */
	public ForeignCollection<Location> getShape() {
		return shape;
	}

	public void setShape(ForeignCollection<Location> shape) {
		this.shape = shape;
	}

	public String getAppIdiPhone() {
		return appIdiPhone;
	}

	public void setAppIdiPhone(String appIdiPhone) {
		this.appIdiPhone = appIdiPhone;
	}

	public String getAppUrliPhone() {
		return appUrliPhone;
	}

	public void setAppUrliPhone(String appUrliPhone) {
		this.appUrliPhone = appUrliPhone;
	}

	public String getAppIdAndroid() {
		return appIdAndroid;
	}

	public void setAppIdAndroid(String appIdAndroid) {
		this.appIdAndroid = appIdAndroid;
	}

	public String getAppUrlAndroid() {
		return appUrlAndroid;
	}

	public void setAppUrlAndroid(String appUrlAndroid) {
		this.appUrlAndroid = appUrlAndroid;
	}

	public String getIdFlux() {
		return idFlux;
	}

	public void setIdFlux(String idFlux) {
		this.idFlux = idFlux;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrlImageApplication() {
		return urlImageApplication;
	}

	public void setUrlImageApplication(String urlImageApplication) {
		this.urlImageApplication = urlImageApplication;
	}

	public int getGestionRFID() {
		return gestionRFID;
	}

	public void setGestionRFID(int gestionRFID) {
		this.gestionRFID = gestionRFID;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isFictive() {
		return fictive;
	}

	public void setFictive(boolean fictive) {
		this.fictive = fictive;
	}

	public int getVideoRFID() {
		return videoRFID;
	}

	public void setVideoRFID(int videoRFID) {
		this.videoRFID = videoRFID;
	}

	public int getPhotoRFID() {
		return photoRFID;
	}

	public void setPhotoRFID(int photoRFID) {
		this.photoRFID = photoRFID;
	}

}
