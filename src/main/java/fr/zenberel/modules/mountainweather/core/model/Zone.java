/*
 * Carries one zone's data as a plain Serializable bean: name, altitude and reference strings, an
 * update DateTime, numeric ids, the avalanche risk both as an enum and as raw int and String
 * fields, three float temperatures, snow amounts, wind as an int plus a direction enum,
 * visibility, sky ids, limits, a last-fall DateTime, a UV index and a storm value. Every field has
 * a getter and a setter that store and return the value unchanged, with no validation, conversion
 * or cross-field checks.
 */
package fr.zenberel.modules.mountainweather.core.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Zone implements Serializable{

	private String nom;
	/**
	 * altitude is kept as a String, so it is returned exactly as supplied and must be parsed
	 * before any numeric comparison.
	 */
	private String altitude;
	private String reference;
	/**
	 * The Joda DateTime fields, datemaj and derniere_chute, stay null until set, so callers must
	 * handle a missing date.
	 */
	private DateTime datemaj;
	/**
	 * The int fields default to 0, so a value that was never set cannot be told apart from a real
	 * 0.
	 */
	private int ent_id;
	private int obs_id;
	/**
	 * The enum form of the risk level is separate from valrisque, rsq_reel, librisque and
	 * valrisquedescription; the class keeps no link between them, so setting one leaves the others
	 * unchanged.
	 */
	private AvalancheChance avalancheChance;
	private int valrisque;
	private String librisque;
	private int rsq_reel;
	/**
	 * The float temperatures start at 0.0f when unset, which looks the same as a reading of zero.
	 */
	private float temperature;
	private float temperature_apm;
	private float temperature_ressentie;
	private int neige;
	private int cumul;
	private int hors_piste;
	private int vent;
	/**
	 * The direction is an enum with its own key and angle, while vent and rafales are plain ints
	 * stored independently of it.
	 */
	private WindDirection windDirection;
	private int rafales;
	private String qualite;
	private int qlt_id;
	private int hors_piste_qlt_id;
	private int visibilite;
	private int ciel_id;
	private int ciel_id_apm;
	private DateTime derniere_chute;
	private int limite_isotherme_0;
	private int limite_isotherme_10;
	private int limite_pluie_neige;
	private int indice_uv;
	private int risquz_orage;
	private String valrisquedescription;
	
	/**
	 * These three snow values are doubles, unlike the int fields neige and cumul, so only these
	 * keep fractional amounts, for example 12.5 stays 12.5 here but could not be held in neige.
	 */
	private double snow;
	private double snowLastStorm;
	private double snowLast48;

	public double getSnow() {
		return snow;
	}

	public void setSnow(double snow) {
		this.snow = snow;
	}

	public double getSnowLastStorm() {
		return snowLastStorm;
	}

	public void setSnowLastStorm(double snowLastStorm) {
		this.snowLastStorm = snowLastStorm;
	}

	public double getSnowLast48() {
		return snowLast48;
	}

	public void setSnowLast48(double snowLast48) {
		this.snowLast48 = snowLast48;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public DateTime getDatemaj() {
		return datemaj;
	}

	public void setDatemaj(DateTime datemaj) {
		this.datemaj = datemaj;
	}

	public int getEnt_id() {
		return ent_id;
	}

	public void setEnt_id(int ent_id) {
		this.ent_id = ent_id;
	}

	public int getObs_id() {
		return obs_id;
	}

	public void setObs_id(int obs_id) {
		this.obs_id = obs_id;
	}

	public AvalancheChance getAvalancheChance() {
		return avalancheChance;
	}

	/**
	 * null is accepted and stored, after which getAvalancheChance returns null.
	 */
	public void setAvalancheChance(AvalancheChance avalancheChance) {
		this.avalancheChance = avalancheChance;
	}

	public int getValrisque() {
		return valrisque;
	}

	public void setValrisque(int valrisque) {
		this.valrisque = valrisque;
	}

	public String getLibrisque() {
		return librisque;
	}

	public void setLibrisque(String librisque) {
		this.librisque = librisque;
	}

	public int getRsq_reel() {
		return rsq_reel;
	}

	public void setRsq_reel(int rsq_reel) {
		this.rsq_reel = rsq_reel;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public float getTemperature_apm() {
		return temperature_apm;
	}

	public void setTemperature_apm(float temperature_apm) {
		this.temperature_apm = temperature_apm;
	}

	public float getTemperature_ressentie() {
		return temperature_ressentie;
	}

	public void setTemperature_ressentie(float temperature_ressentie) {
		this.temperature_ressentie = temperature_ressentie;
	}

	public int getNeige() {
		return neige;
	}

	public void setNeige(int neige) {
		this.neige = neige;
	}

	public int getCumul() {
		return cumul;
	}

	public void setCumul(int cumul) {
		this.cumul = cumul;
	}

	public int getHors_piste() {
		return hors_piste;
	}

	public void setHors_piste(int hors_piste) {
		this.hors_piste = hors_piste;
	}

	public int getVent() {
		return vent;
	}

	public void setVent(int vent) {
		this.vent = vent;
	}

	public WindDirection getWindDirection() {
		return windDirection;
	}

	/**
	 * null is accepted here as well; readers of getWindDirection must check for it before calling
	 * getAngle or getKey.
	 */
	public void setWindDirection(WindDirection windDirection) {
		this.windDirection = windDirection;
	}

	public int getRafales() {
		return rafales;
	}

	public void setRafales(int rafales) {
		this.rafales = rafales;
	}

	public String getQualite() {
		return qualite;
	}

	public void setQualite(String qualite) {
		this.qualite = qualite;
	}

	public int getQlt_id() {
		return qlt_id;
	}

	public void setQlt_id(int qlt_id) {
		this.qlt_id = qlt_id;
	}

	public int getHors_piste_qlt_id() {
		return hors_piste_qlt_id;
	}

	public void setHors_piste_qlt_id(int hors_piste_qlt_id) {
		this.hors_piste_qlt_id = hors_piste_qlt_id;
	}

	public int getVisibilite() {
		return visibilite;
	}

	public void setVisibilite(int visibilite) {
		this.visibilite = visibilite;
	}

	public int getCiel_id() {
		return ciel_id;
	}

	public void setCiel_id(int ciel_id) {
		this.ciel_id = ciel_id;
	}

	public int getCiel_id_apm() {
		return ciel_id_apm;
	}

	public void setCiel_id_apm(int ciel_id_apm) {
		this.ciel_id_apm = ciel_id_apm;
	}

	public DateTime getDerniere_chute() {
		return derniere_chute;
	}

	/**
	 * Both DateTime setters store the given instance, so a caller keeping the same DateTime still
	 * shares it with this zone.
	 */
	public void setDerniere_chute(DateTime derniere_chute) {
		this.derniere_chute = derniere_chute;
	}

	public int getLimite_isotherme_0() {
		return limite_isotherme_0;
	}

	public void setLimite_isotherme_0(int limite_isotherme_0) {
		this.limite_isotherme_0 = limite_isotherme_0;
	}

	public int getLimite_isotherme_10() {
		return limite_isotherme_10;
	}

	public void setLimite_isotherme_10(int limite_isotherme_10) {
		this.limite_isotherme_10 = limite_isotherme_10;
	}

	public int getLimite_pluie_neige() {
		return limite_pluie_neige;
	}

	public void setLimite_pluie_neige(int limite_pluie_neige) {
		this.limite_pluie_neige = limite_pluie_neige;
	}

	public int getIndice_uv() {
		return indice_uv;
	}

	public void setIndice_uv(int indice_uv) {
		this.indice_uv = indice_uv;
	}

	public int getRisquz_orage() {
		return risquz_orage;
	}

	public void setRisquz_orage(int risquz_orage) {
		this.risquz_orage = risquz_orage;
	}

	public String getValrisquedescription() {
		return valrisquedescription;
	}

	public void setValrisquedescription(String valrisquedescription) {
		this.valrisquedescription = valrisquedescription;
	}
}
