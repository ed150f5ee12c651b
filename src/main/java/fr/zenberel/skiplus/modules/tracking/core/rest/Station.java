/*
 * Serializable holder for a station: id, name, app links for two platforms, idFlux, altitude and
 * coordinates, a boolean flag, image references, three int RFID fields, and a list of Location
 * points in shape. It contains no logic. Except for shape, which starts as an empty list, every
 * field starts at its Java default value.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Station implements Serializable {
	
    private int id;
	
	private String name;

	private String appIdiPhone;
	
	private String appUrliPhone;

	private String appIdAndroid;
	
	private String appUrlAndroid;
	
	private String idFlux;
	
	/**
	 * Altitude is a float while lat and lng are doubles, so altitude keeps less precision.
	 */
	private float alt;
	
	private double lat;
	
	private double lng;
	
	private boolean estFictive;
	
	private String image;
	
	private String urlImageApplication;
	
	/**
	 * The field is named gestionRfid, but its accessors are getGestionRFID and setGestionRFID, so
	 * bean-based tools that match by property name see gestionRFID.
	 */
	private int gestionRfid;
	
	/**
	 * photoRFID and videoRFID are ints, not booleans. This class gives no meaning to their values.
	 */
	private int photoRFID;
	
	private int videoRFID;
	
	/**
	 * Starts empty, so a fresh Station never returns null from getShape. setShape still accepts
	 * any list, including null. The getter returns the list itself, so changes made by a caller
	 * change this Station.
	 */
	private List<Location> shape = new ArrayList<Location>();
	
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

	public float getAlt() {
		return alt;
	}

	public void setAlt(float alt) {
		this.alt = alt;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isEstFictive() {
		return estFictive;
	}

	public void setEstFictive(boolean estFictive) {
		this.estFictive = estFictive;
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

	public List<Location> getShape() {
		return shape;
	}

	public void setShape(List<Location> shape) {
		this.shape = shape;
	}

    public int getGestionRFID() {
        return gestionRfid;
    }

    public void setGestionRFID(int gestionRfid) {
        this.gestionRfid = gestionRfid;
    }

    public int getPhotoRFID() {
        return photoRFID;
    }

    public void setPhotoRFID(int photoRFID) {
        this.photoRFID = photoRFID;
    }

    public int getVideoRFID() {
        return videoRFID;
    }

    public void setVideoRFID(int videoRFID) {
        this.videoRFID = videoRFID;
    }
}
