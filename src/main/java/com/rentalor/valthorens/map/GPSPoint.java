package com.rentalor.valthorens.map;

/**
 * Pairs a geographic position with its pixel position on the map image; the empty constructor
 * leaves all fields at 0.
 */
public class GPSPoint  {

	public GPSPoint() {
		super();	
	}

	public GPSPoint(double lat, double longt, double locX, double locY) {
		super();
		this.latitude = lat;
		this.longitude = longt;
		this.locationX = locX;
		this.locationY = locY;
	}

	public double latitude ;
	public double longitude ;
	public double locationX; // position X sur la carte
	public double locationY; // position Y sur la carte

}
