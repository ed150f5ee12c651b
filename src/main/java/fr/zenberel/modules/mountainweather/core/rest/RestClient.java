/*
 * Declares the HTTP contract for fetching one weather result by source id, with one custom Jackson
 * converter; RestClient_ implements it.
 */
package fr.zenberel.modules.mountainweather.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.mountainweather.core.rest.dto.WeatherDTO;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://cms1.modules-api.example:8080/platform/api", converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient {

	RestTemplate getRestTemplate();

	// The {soucreId} placeholder is filled from the parameter of the same name, so renaming either
	// breaks URL expansion.
	@Get("/modulemountainweather/{soucreId}")
	ResultDTO<WeatherDTO> getMoutainWeather(Long soucreId);

}
