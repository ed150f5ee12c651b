/*
 * Carries one zone's data as received. Nearly every value is kept as a String, and
 * MountainWeatherConverter later parses them into numbers, enums and dates. Many fields map to
 * JSON keys that differ from their Java names; the rest bind under their own getter-derived names.
 */
package fr.zenberel.modules.mountainweather.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;

@Getter
@Setter
@NoArgsConstructor
public class ZoneDTO {

	/**
	 * snowLast48 and snowLastStorm have no constructor parameter, so the all-values constructor
	 * leaves them null.
	 */
	String snowLast48;

	String snowLastStorm;

	@JsonProperty(value = "name")
	String nom;

	String altitude;

	String reference;

	/**
	 * Kept as text; the converter turns it into a date with
	 * DateHelper.parseDateTimeWithoutConvertingTimeZone.
	 */
	@JsonProperty(value = "updatedDate")
	String datemaj;

	@JsonProperty(value = "stationId")
	String ent_id;

	@JsonProperty(value = "observationAreaId")
	String obs_id;

	@JsonProperty(value = "riskValue")
	String valrisque;

	String librisque;

	@JsonProperty(value = "riskLabel")
	String valrisquedescription;

	@JsonProperty(value = "realRisk")
	String rsq_reel;

	@JsonProperty(value = "temperature")
	String temperature;

	@JsonProperty(value = "pmTemperature")
	String temperature_apm;

	@JsonProperty(value = "feltTemperature")
	String temperature_ressentie;

	/**
	 * The converter reads this field twice: once truncated to an int and once as a full double.
	 */
	@JsonProperty(value = "snow")
	String neige;

	@JsonProperty(value = "total")
	String cumul;

	@JsonProperty(value = "offTrack")
	String hors_piste;

	@JsonProperty(value = "wind")
	String vent;

	@JsonProperty(value = "direction")
	String direction;

	@JsonProperty(value = "gusts")
	String rafales;

	@JsonProperty(value = "quality")
	String qualite;

	@JsonProperty(value = "qualityId")
	String qlt_id;

	@JsonProperty(value = "offTrackQualityId")
	String hors_piste_qlt_id;

	@JsonProperty(value = "visibility")
	String visibilite;

	@JsonProperty(value = "exConditionId")
	String ciel_id;

	@JsonProperty(value = "exPmConditionId")
	String ciel_id_apm;

	/**
	 * The only value deserialized directly as a Joda DateTime; the converter copies it unchanged
	 * into the zone.
	 */
	@JsonProperty(value = "lastSnowFall")
	DateTime derniere_chute;

	@JsonProperty(value = "isothermLimit0")
	String limite_isotherme_0;

	@JsonProperty(value = "isothermLimit10")
	String limite_isotherme_10;

	@JsonProperty(value = "snowRainLimit")
	String limite_pluie_neige;

	String indice_uv;

	@JsonProperty(value = "stormRisk")
	String risque_orage;

	/**
	 * Takes every field in declaration order except the two snow totals. Argument order must
	 * follow this list: all but one parameter are Strings, so a swap would still compile.
	 */
	public ZoneDTO(String nom, String altitude, String reference, String datemaj, String ent_id, String obs_id,
			String valrisque, String librisque, String valrisquedescription, String rsq_reel, String temperature,
			String temperature_apm, String temperature_ressentie, String neige, String cumul, String hors_piste,
			String vent, String direction, String rafales, String qualite, String qlt_id, String hors_piste_qlt_id,
			String visibilite, String ciel_id, String ciel_id_apm, DateTime derniere_chute, String limite_isotherme_0,
			String limite_isotherme_10, String limite_pluie_neige, String indice_uv, String risque_orage) {
		this.nom = nom;
		this.altitude = altitude;
		this.reference = reference;
		this.datemaj = datemaj;
		this.ent_id = ent_id;
		this.obs_id = obs_id;
		this.valrisque = valrisque;
		this.librisque = librisque;
		this.valrisquedescription = valrisquedescription;
		this.rsq_reel = rsq_reel;
		this.temperature = temperature;
		this.temperature_apm = temperature_apm;
		this.temperature_ressentie = temperature_ressentie;
		this.neige = neige;
		this.cumul = cumul;
		this.hors_piste = hors_piste;
		this.vent = vent;
		this.direction = direction;
		this.rafales = rafales;
		this.qualite = qualite;
		this.qlt_id = qlt_id;
		this.hors_piste_qlt_id = hors_piste_qlt_id;
		this.visibilite = visibilite;
		this.ciel_id = ciel_id;
		this.ciel_id_apm = ciel_id_apm;
		this.derniere_chute = derniere_chute;
		this.limite_isotherme_0 = limite_isotherme_0;
		this.limite_isotherme_10 = limite_isotherme_10;
		this.limite_pluie_neige = limite_pluie_neige;
		this.indice_uv = indice_uv;
		this.risque_orage = risque_orage;
	}

}
