/*
 * Top-level response body for a weather request. Several Java fields are bound to differently
 * named JSON keys, alongside the bulletin map and the forecast list.
 */
package fr.zenberel.modules.mountainweather.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class WeatherDTO {

	/**
	 * This field is boxed, so it stays null when the key is absent. The seven-argument constructor
	 * never sets it, unlike the int fields, which default to 0.
	 */
	Integer pavementState;

	@JsonProperty(value = "totalSlopes")
	int pistestotal;

	int openedSlopes;

	@JsonProperty(value = "totalSkiLifts")
	int remontees_total;

	@JsonProperty(value = "openedSkiLifts")
	int remontes_ouvertes;

	@JsonProperty(value = "roadState")
	int etat_route;

	Map<String, String> bulletin;

	List<ForecastsDTO> forecasts;

	public WeatherDTO(int pistestotal, int openedSlopes, int remontees_total, int remontes_ouvertes, int etat_route,
			Map<String, String> bulletin, List<ForecastsDTO> forecasts) {
		this.pistestotal = pistestotal;
		this.openedSlopes = openedSlopes;
		this.remontees_total = remontees_total;
		this.remontes_ouvertes = remontes_ouvertes;
		this.etat_route = etat_route;
		this.bulletin = bulletin;
		this.forecasts = forecasts;
	}
}
