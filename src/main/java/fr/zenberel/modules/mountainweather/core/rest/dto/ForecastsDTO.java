/*
 * Holds one forecast entry: its dateinfo timestamp and a zone list read from the JSON key "areas"
 * rather than "zones".
 */
package fr.zenberel.modules.mountainweather.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ForecastsDTO {
	DateTime dateinfo;

	@JsonProperty(value = "areas")
	List<ZoneDTO> zones;
}
