/*
 * Per-zone weather values: the same string fields as MeteoData, minus the DOM map, the day, the
 * altitude label and the skip flag. Each is held privately behind one getter and one setter.
 * Instances are the values stored in MeteoData2's SparseArray. Nothing here converts or validates,
 * so every value stays the raw string it was given.
 */
package com.rentalor.valthorens.meteo;

public class MeteoZoneData {
	
	/**
	 * No constructor fills these with empty strings as MeteoData does, so each field reads as null
	 * until its setter runs. Code that formats them must handle null.
	 */
	private String valRisque;
	private String libRisque;
	private String risqueReel;
	private String temperature;
	private String neige;
	private String cumul;
	private String vent;
	private String direction;
	private String qualite;
	private String qlid;
	private String visibilite;
	private String ciel;
	/**
	 * cielid stays a string here, while MeteoAV passes the MeteoData counterpart through
	 * Integer.parseInt to pick a drawable. A value meant for that lookup must hold decimal digits,
	 * or the parse throws NumberFormatException.
	 */
	private String cielid;
	private String cielidapm;
	private String derniereChute;
	private String rafales;
	private String temperatureapm;
	private String temperatureressentie;
	private String ro;
	private String li0;
	private String li10;
	private String lpn;
	private String uv;
	
	
	/**
	 * Getters hand back the stored reference directly, so a getter called before its setter
	 * returns null.
	 */
	public String getValRisque() {
		return valRisque;
	}
	public void setValRisque(String valRisque) {
		this.valRisque = valRisque;
	}
	public String getLibRisque() {
		return libRisque;
	}
	public void setLibRisque(String libRisque) {
		this.libRisque = libRisque;
	}
	public String getRisqueReel() {
		return risqueReel;
	}
	public void setRisqueReel(String risqueReel) {
		this.risqueReel = risqueReel;
	}
	public String getTemperature() {
		return temperature;
	}
	/**
	 * Setters store the given reference as is and accept null or empty strings alike. There is no
	 * trimming or range check, so a value such as "-5" comes back from the getter unchanged.
	 */
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getNeige() {
		return neige;
	}
	public void setNeige(String neige) {
		this.neige = neige;
	}
	public String getCumul() {
		return cumul;
	}
	public void setCumul(String cumul) {
		this.cumul = cumul;
	}
	public String getVent() {
		return vent;
	}
	public void setVent(String vent) {
		this.vent = vent;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getQualite() {
		return qualite;
	}
	public void setQualite(String qualite) {
		this.qualite = qualite;
	}
	public String getQlid() {
		return qlid;
	}
	public void setQlid(String qlid) {
		this.qlid = qlid;
	}
	public String getVisibilite() {
		return visibilite;
	}
	public void setVisibilite(String visibilite) {
		this.visibilite = visibilite;
	}
	public String getCiel() {
		return ciel;
	}
	public void setCiel(String ciel) {
		this.ciel = ciel;
	}
	public String getCielid() {
		return cielid;
	}
	public void setCielid(String cielid) {
		this.cielid = cielid;
	}
	public String getCielidapm() {
		return cielidapm;
	}
	public void setCielidapm(String cielidapm) {
		this.cielidapm = cielidapm;
	}
	public String getDerniereChute() {
		return derniereChute;
	}
	public void setDerniereChute(String derniereChute) {
		this.derniereChute = derniereChute;
	}
	public String getRafales() {
		return rafales;
	}
	public void setRafales(String rafales) {
		this.rafales = rafales;
	}
	public String getTemperatureapm() {
		return temperatureapm;
	}
	public void setTemperatureapm(String temperatureapm) {
		this.temperatureapm = temperatureapm;
	}
	public String getTemperatureressentie() {
		return temperatureressentie;
	}
	public void setTemperatureressentie(String temperatureressentie) {
		this.temperatureressentie = temperatureressentie;
	}
	public String getRo() {
		return ro;
	}
	public void setRo(String ro) {
		this.ro = ro;
	}
	public String getLi0() {
		return li0;
	}
	public void setLi0(String li0) {
		this.li0 = li0;
	}
	public String getLi10() {
		return li10;
	}
	public void setLi10(String li10) {
		this.li10 = li10;
	}
	public String getLpn() {
		return lpn;
	}
	public void setLpn(String lpn) {
		this.lpn = lpn;
	}
	public String getUv() {
		return uv;
	}
	public void setUv(String uv) {
		this.uv = uv;
	}
	
}
