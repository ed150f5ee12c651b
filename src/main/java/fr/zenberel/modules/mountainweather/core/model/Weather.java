/*
 * Bundles resort counts for slopes and lifts, a road state, a bulletin map and a list of
 * forecasts. getZone reads the zone list of a forecast chosen by index, and the no-argument form
 * uses the first forecast.
 */
package fr.zenberel.modules.mountainweather.core.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Weather implements Serializable{
	
	private int pistestotal;
	private int openedSlopes;
	private int remontees_total;
	private int remontes_ouvertes;
	private int etat_route;
	private Map<String, String> bulletin;
	private List<Forecats> forecatses;
	/**
	 * This field is boxed, unlike etat_route, so it can be null when no value was set.
	 */
	private Integer pavementState;
	public Weather() {
	}

	public Weather(int pistestotal, int openedSlopes, int remontees_total, int remontes_ouvertes, int etatRoute,
			Map<String, String> bulletin, List<Forecats> info, Integer pavementState) {
		this.pistestotal = pistestotal;
		this.openedSlopes = openedSlopes;
		this.remontees_total = remontees_total;
		this.remontes_ouvertes = remontes_ouvertes;
		this.etat_route = etatRoute;
		this.bulletin = bulletin;
		this.forecatses = info;
		this.pavementState = pavementState;
	}

	public Integer getPavementState() {
		return pavementState;
	}

	public void setPavementState(Integer pavementState) {
		this.pavementState = pavementState;
	}

	public int getPistestotal() {
		return pistestotal;
	}

	public void setPistestotal(int pistestotal) {
		this.pistestotal = pistestotal;
	}

	public int getOpenedSlopes() {
		return openedSlopes;
	}

	public void setOpenedSlopes(int pistesOuvertes) {
		this.openedSlopes = pistesOuvertes;
	}

	public int getRemontees_total() {
		return remontees_total;
	}

	public void setRemontees_total(int remontees_total) {
		this.remontees_total = remontees_total;
	}

	public int getRemontes_ouvertes() {
		return remontes_ouvertes;
	}

	public void setRemontes_ouvertes(int remontes_ouvertes) {
		this.remontes_ouvertes = remontes_ouvertes;
	}

	public int getEtat_route() {
		return etat_route;
	}

	public void setEtat_route(int etat_route) {
		this.etat_route = etat_route;
	}

	public Map<String, String> getBulletin() {
		return bulletin;
	}

	public void setBulletin(Map<String, String> bulletin) {
		// The cast accepts only a HashMap, a subclass of it, or null; any other Map throws
		// ClassCastException here, even though the constructor takes any Map.
		this.bulletin = (HashMap<String, String>) bulletin;
	}

	public List<Forecats> getForecatses() {
		return forecatses;
	}

	public void setForecatses(List<Forecats> forecatses) {
		this.forecatses = forecatses;
	}

	public List<Zone> getZone() {
		// This throws if forecatses is null or empty, and it returns the forecast's own list
		// rather than a copy.
		return getForecatses().get(0).getZones();
	}
	/**
	 * forecact is a list index, so getZone(0) gives the same list as getZone().
	 */
	public List<Zone> getZone(int forecact) {
		return getForecatses().get(forecact).getZones();
	}
}
