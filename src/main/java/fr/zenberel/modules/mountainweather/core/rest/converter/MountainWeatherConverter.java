/*
 * Maps the server's WeatherDTO tree into the Weather model. fromDTO copies the top-level counts
 * and bulletin, fromForecastsDTO builds one Forecats per forecast entry, and fromZoneDTO copies or
 * parses each zone field. Many zone numbers arrive as strings and go through getParsedValue; the
 * int setters then truncate its float. A non-numeric string reaching Integer.parseInt or
 * Float.parseFloat throws NumberFormatException out of fromDTO, while parseDouble swallows errors
 * and yields 0.
 */
package fr.zenberel.modules.mountainweather.core.rest.converter;

import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.core.model.AvalancheChance;
import fr.zenberel.modules.mountainweather.core.model.Forecats;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.core.model.WindDirection;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.core.rest.dto.ForecastsDTO;
import fr.zenberel.modules.mountainweather.core.rest.dto.WeatherDTO;
import fr.zenberel.modules.mountainweather.core.rest.dto.ZoneDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MountainWeatherConverter {

	@Bean
	DateHelper dateHelper;

	/**
	 * A null DTO gives null rather than an empty Weather, so callers must check.
	 */
	public Weather fromDTO(WeatherDTO dtos) {
		if (dtos == null) {
			return null;
		}

		return new Weather(dtos.getPistestotal(), dtos.getOpenedSlopes(), dtos.getRemontees_total(), dtos.getRemontes_ouvertes(), dtos.getEtat_route(), dtos.getBulletin(), fromForecastsDTO(dtos.getForecasts()), dtos.getPavementState());
	}

	/**
	 * dtos must not be null, since the for-each loop dereferences it; entry order is kept.
	 */
	private List<Forecats> fromForecastsDTO(List<ForecastsDTO> dtos) {
		List<Forecats> forecasts = new ArrayList<Forecats>();
		for (ForecastsDTO forecastsDTO : dtos) {
			forecasts.add(new Forecats(forecastsDTO.getDateinfo(), fromZoneDTO(forecastsDTO.getZones())));
		}
		return forecasts;
	}

	private List<Zone> fromZoneDTO(List<ZoneDTO> dtos) {
		List<Zone> zoneList;

		// A null or empty list gives Collections.emptyList(), which is immutable, so callers
		// cannot add zones to it.
		if (dtos == null || dtos.size() == 0) {
			zoneList = Collections.emptyList();
		} else {
			zoneList = new ArrayList<Zone>();
			for (ZoneDTO dto : dtos) {
				Zone zone = new Zone();
				zone.setNom(dto.getNom());
				zone.setAltitude(dto.getAltitude());
				zone.setReference(dto.getReference());
				zone.setDatemaj(DateHelper.parseDateTimeWithoutConvertingTimeZone(dto.getDatemaj()));
				// ent_id and obs_id go straight to Integer.parseInt. A null or "" here throws
				// instead of becoming 0 as getParsedValue would make it.
				zone.setEnt_id(Integer.parseInt(dto.getEnt_id()));
				zone.setObs_id(Integer.parseInt(dto.getObs_id()));
				// valrisque is read twice: first as a key for AvalancheChance with UNKNOWN as the
				// third argument, then as an int.
				zone.setAvalancheChance(EnumUtils.fromKey(AvalancheChance.values(), dto.getValrisque(), AvalancheChance.UNKNOWN));
				zone.setValrisque((int) getParsedValue(dto.getValrisque()));
				zone.setLibrisque(dto.getLibrisque());
				zone.setValrisquedescription(dto.getValrisquedescription());
				zone.setRsq_reel((int) getParsedValue(dto.getRsq_reel()));
				zone.setTemperature(getParsedValue(dto.getTemperature()));
				zone.setTemperature_apm(getParsedValue(dto.getTemperature_apm()));
				zone.setTemperature_ressentie(getParsedValue(dto.getTemperature_ressentie()));
				zone.setNeige((int) getParsedValue(dto.getNeige()));
				zone.setCumul((int) getParsedValue(dto.getCumul()));
				zone.setHors_piste((int) getParsedValue(dto.getHors_piste()));
				zone.setVent((int) getParsedValue(dto.getVent()));
				zone.setWindDirection(EnumUtils.fromKey(WindDirection.values(), dto.getDirection(), WindDirection.SOUTH));
				zone.setRafales((int) getParsedValue(dto.getRafales()));
				zone.setQualite(dto.getQualite());
				zone.setQlt_id((int) getParsedValue(dto.getQlt_id()));
				zone.setHors_piste_qlt_id((int) getParsedValue(dto.getHors_piste_qlt_id()));
				zone.setVisibilite((int) getParsedValue(dto.getVisibilite()));
				zone.setCiel_id((int) getParsedValue(dto.getCiel_id()));
				zone.setCiel_id_apm((int) getParsedValue(dto.getCiel_id_apm()));
				zone.setDerniere_chute(dto.getDerniere_chute());
				zone.setLimite_isotherme_0((int) getParsedValue(dto.getLimite_isotherme_0()));
				zone.setLimite_isotherme_10((int) getParsedValue(dto.getLimite_isotherme_10()));
				zone.setLimite_pluie_neige((int) getParsedValue(dto.getLimite_pluie_neige()));
				zone.setIndice_uv((int) getParsedValue(dto.getIndice_uv()));
				zone.setRisquz_orage((int) getParsedValue(dto.getRisque_orage()));
				// neige is also parsed twice: "1.5" gives setNeige 1 after the int cast and
				// setSnow 1.5 through parseDouble.
				zone.setSnow(parseDouble(dto.getNeige()));
				zone.setSnowLastStorm(parseDouble(dto.getSnowLastStorm()));
				zone.setSnowLast48(parseDouble(dto.getSnowLast48()));
				zoneList.add(zone);
			}
		}

		return zoneList;
	}

	/**
	 * Returns 0 when StringUtils.hasLength rejects the input. Otherwise plus signs are removed,
	 * and a value with a dot is rounded to two places: "+1.234" becomes 1.23, while "+5" is parsed
	 * as an integer and gives 5.0. Int callers truncate toward zero, so "-2.7" ends up as -2.
	 */
	public float getParsedValue(String valueRef) {
		float result;
		if (!StringUtils.hasLength(valueRef)) {
			result = 0;
		} else {
			String value = valueRef.replace("+", "");
			if (value.contains(".")) {
				result = round(Float.parseFloat(value), 2);
			} else {
				result = Integer.parseInt(value);
			}
		}
		return result;
	}

	/**
	 * Any parse failure is caught and leaves the 0 default, so "abc" gives 0.0.
	 */
	private double parseDouble(String value) {
		double result = 0d;
		if (!StringUtils.isEmpty(value)) {
			try {
				result = Double.parseDouble(value);
			} catch (Exception e) {}
		}
		return result;
	}

	/**
	 * Scales by 10^places, rounds to the nearest whole number and scales back. With 2 places,
	 * 1.234 becomes 123.4, rounds to 123, then 1.23. A negative places returns the value
	 * unchanged.
	 */
	private float round(float value, int places) {
		if (places >= 0) {
			long factor = (long) Math.pow(10, places);
			value = value * factor;
			long tmp = Math.round(value);
			return (float) tmp / factor;
		}
		return value;
	}

}
