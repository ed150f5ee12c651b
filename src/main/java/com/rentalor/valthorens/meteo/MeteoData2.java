/*
 * Bean for a resort-wide report, exposed through plain getters and setters. It holds an
 * information date, per-zone weather in a SparseArray keyed by int, total and open counts for
 * slopes and lifts, a road state, an avalanche text and a skip flag.
 */
package com.rentalor.valthorens.meteo;

import android.util.SparseArray;

public class MeteoData2 {

	private String dateInfo;

	/**
	 * The getter returns this same SparseArray reference, so changes made through it are seen by
	 * every holder of this object. It stays null until setListeZoneData is called.
	 */
	private SparseArray<MeteoZoneData> listeZoneData;
	private String pistesTotal;
	private String pistesOuvertes;
	private String remonteesTotal;
	private String remonteesOuvertes;
	private String etatRoute;
	
	private String avalanche;
	
	private boolean skip = false;
	public String getAvalanche() {
		return avalanche;
	}
	public void setAvalanche(String avalanche) {
		this.avalanche = avalanche;
	}

	public boolean isSkip() {
		return skip;
	}
	public void setSkip(boolean skip) {
		this.skip = skip;
	}
	public String getDateInfo() {
		return dateInfo;
	}
	public void setDateInfo(String dateInfo) {
		this.dateInfo = dateInfo;
	}
	public SparseArray<MeteoZoneData> getListeZoneData() {
		return listeZoneData;
	}
	public void setListeZoneData(SparseArray<MeteoZoneData> listeZoneData) {
		this.listeZoneData = listeZoneData;
	}
	public String getPistesTotal() {
		return pistesTotal;
	}
	public void setPistesTotal(String pistesTotal) {
		this.pistesTotal = pistesTotal;
	}
	public String getPistesOuvertes() {
		return pistesOuvertes;
	}
	public void setPistesOuvertes(String pistesOuvertes) {
		this.pistesOuvertes = pistesOuvertes;
	}
	public String getRemonteesTotal() {
		return remonteesTotal;
	}
	public void setRemonteesTotal(String remonteesTotal) {
		this.remonteesTotal = remonteesTotal;
	}
	public String getRemonteesOuvertes() {
		return remonteesOuvertes;
	}
	public void setRemonteesOuvertes(String remonteesOuvertes) {
		this.remonteesOuvertes = remonteesOuvertes;
	}
	public String getEtatRoute() {
		return etatRoute;
	}
	public void setEtatRoute(String etatRoute) {
		this.etatRoute = etatRoute;
	}
	
}
