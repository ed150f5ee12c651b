/*
 * Stores one section of a slope as screen points plus GPS samples, and builds them from a
 * coordinate string or an XML node. Coordinates in the string are multiplied by the map's current
 * width and height, so parsing needs the two-argument constructor's map; the no-argument
 * constructor leaves map and parent null. getPointsX and getPointsY scale the stored points down
 * by a divisor before drawing.
 */
package com.rentalor.valthorens.map;

import android.graphics.Point;

import com.rentalor.valthorens.activity.Map;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class SubSlope {

	private List<Point> listPoint;
	private List<GPSPoint> listGps;
	private int id;
	public Map map = null;
	public Slope parent = null;
	
	int pointsX[];
	int pointsY[];

	public SubSlope() {
		super();
		listPoint = new ArrayList<Point>();
		listGps = new ArrayList<GPSPoint>();
	}
	
	public SubSlope(Map _map, Slope _parent) {
		super();
		listPoint = new ArrayList<Point>();
		listGps = new ArrayList<GPSPoint>();
		map = _map;
		parent = _parent;
	}

	public Point getPoint(int idx) {
		return getListPoint().get(idx);
	}

	public void setPoint(int idx, Point point) {
		getListPoint().set(idx, point);
	}

	public void removePoint(int idx) {
		getListPoint().remove(idx);
	}
	
	

	public List<Point> getListPoint() {
		return listPoint;
	}
	
	public void setListPoint(List<Point> pts) {
		listPoint = pts;
	}

	
	public List<GPSPoint> getListGps() {
		return listGps;
	}

	public void setListGps(List<GPSPoint> listGps) {
		this.listGps = listGps;
	}

	/**
	 * Accepts "x,y" or "x,y;x,y;..." and appends points without clearing earlier ones; each value
	 * is scaled and truncated, e.g. 0.5 on a map 1500 wide gives x 750. A malformed number throws
	 * NumberFormatException.
	 */
	public void parsePointsFromString(String s) {
		if(s.contains(";")) {
			String[] ppoints = s.split(";");
			for(String s1 : ppoints){
				String[] spoints = s1.split(",");
				double x = Double.parseDouble(spoints[0]);
				double y = Double.parseDouble(spoints[1]);

				Point androidPoint = new Point();
				androidPoint.x = (int) (x * map.mapView.getLargeurCarte());
				androidPoint.y = (int) (y * map.mapView.getHauteurCarte());

				listPoint.add(androidPoint);
			}
		} else {
			String[] spoints = s.split(",");
			double x = Double.parseDouble(spoints[0]);
			double y = Double.parseDouble(spoints[1]);

			Point androidPoint = new Point();
			androidPoint.x = (int) (x * map.mapView.getLargeurCarte());
			androidPoint.y = (int) (y * map.mapView.getHauteurCarte());

			listPoint.add(androidPoint);
		}
	}
	
	/**
	 * Reads "location" and "position" children as comma-separated pairs, each cut to a whole
	 * number; a missing child leaves 0 and a repeated one overrides the earlier value. A null or
	 * childless node adds nothing.
	 */
	public void parseGpsPoint(Node node) {
		

		if (node != null && node.hasChildNodes()) {
			long latitude = 0;
			long longitude = 0;
			long locationX = 0;
			long locationY = 0;
			for (int i = 0; i < node.getChildNodes().getLength(); i++) {
				if (node.getChildNodes().item(i).getNodeName().compareTo("location") == 0) {
					String latlong = node.getChildNodes().item(i).getTextContent();
					latitude = (long)Double.parseDouble(latlong.split(",")[0]);
					longitude = (long)Double.parseDouble(latlong.split(",")[1]);
				}  else if (node.getChildNodes().item(i).getNodeName().compareTo("position") == 0) {
					String xy = node.getChildNodes().item(i).getTextContent();
					locationX = (long)Double.parseDouble(xy.split(",")[0]);
					locationY = (long)Double.parseDouble(xy.split(",")[1]);
				}
			}

			GPSPoint gpsPoint = new GPSPoint(latitude, longitude, locationX, locationY);
			listGps.add(gpsPoint);
		}
	}
	
	
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Builds a fresh array on every call and keeps it in pointsX; integer division rounds toward
	 * zero, so x 750 with division 4 gives 187. A division of 0 throws ArithmeticException.
	 */
	public int[] getPointsX(int division)
	{
		pointsX = new int[listPoint.size()];
		for(int i = 0; i< listPoint.size(); i++)
		{
			Point p = listPoint.get(i);
			pointsX[i] = p.x / division;
		}
		
		return pointsX;
	}
	
	public int[] getPointsY(int division)
	{
		pointsY = new int[listPoint.size()];
		for(int i = 0; i< listPoint.size(); i++)
		{
			Point p = listPoint.get(i);
			pointsY[i] = p.y / division;
		}
		
		return pointsY;
	}

}
